package norterex;

/**
 * Removes paths of a repository from version control.
 */
public interface RefOperations {
	void deleteRef(RepoPath ref, Listener2 listener);
}
