package norterex;

/**
 * An opened repository, handed out by a RepositoryProvider and given back to it on close.
 */
public interface RepositoryHandle {
}
