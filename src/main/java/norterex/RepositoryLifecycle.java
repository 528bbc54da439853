package norterex;

/** Follows repositories being opened, added and removed, and loads them from their directories. */
public interface RepositoryLifecycle {
	void repositoryOpened(RepositoryEvent event);

	void repositoryRemoved(RepositoryEvent event);

	void repositoryAdded(RepositoryEvent event);

	/** The repository model of a directory (a File). */
	Object load(Object directory);
}
