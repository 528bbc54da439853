package norterex;

/**
 * A selected entry of a file table.
 */
public interface EntryItem {
	RepoPath getPath();
}
