/*
 * Marks a RepositoryProvider as a repository factory without adding any members.
 */
package norterex;

public interface RepositoryFactory extends RepositoryProvider {
}
