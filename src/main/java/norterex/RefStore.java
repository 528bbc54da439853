package norterex;

/**
 * The refs of a repository.
 */
public interface RefStore {
}
