package norterex;

/**
 * Lets listeners follow the changes of the repository model.
 */
public interface RepositoryListenerSupport {
}
