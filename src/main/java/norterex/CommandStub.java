/*
 * Blame navigation type that adds no members to BlameNavigation.
 */
package norterex;

public final class CommandStub extends BlameNavigation {
}
