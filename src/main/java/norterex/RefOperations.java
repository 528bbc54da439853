package norterex;

/**
 * Removes paths of a repository from version control.
 */
public interface RefOperations {
	void deleteRef(RepoPath ref, CommandOutputListener listener);
}
