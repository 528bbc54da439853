package norterex;

/**
 * A window showing a single repository.
 */
public interface StandaloneWindow extends RepositoryWindow {
}
