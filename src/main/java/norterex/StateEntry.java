package norterex;

/**
 * A state entry stored by key, which knows its own path.
 */
public interface StateEntry {
	RepoPath getPath();
}
