/*
 * Names three refresh modes; the enum holds no behaviour of its own.
 */
package norterex;

public enum RefreshPolicy {
    ON_DEMAND,
    FORCE,
    CLEAN
}
