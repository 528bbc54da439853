package norterex;

/**
 * Where background tasks wait for events of their repository before they run.
 */
public interface TaskScheduler extends RepositoryListeners {
}
