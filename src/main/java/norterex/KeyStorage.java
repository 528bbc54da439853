package norterex;

/**
 * Stores the keys (e.g. of expanded nodes) that a catalog view keeps between builds.
 */
public interface KeyStorage {
}
