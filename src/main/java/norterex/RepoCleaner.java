package norterex;

/**
 * Removes what an unfinished clone left in the repository at the given path.
 */
public interface RepoCleaner {
	void clean(String path) throws OperationException;
}
