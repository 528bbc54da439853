package norterex;

/**
 * Identifies a stored repository entry: its id and its path as stored.
 */
public interface RepositoryKey {
    String getId();

    String getPath();
}
