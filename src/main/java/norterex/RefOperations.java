package norterex;

/**
 * Changes the refs of a repository.
 */
public interface RefOperations {
	void deleteRef(RepoPath ref, Listener2 listener);
}
