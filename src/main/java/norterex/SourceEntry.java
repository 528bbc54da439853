package norterex;

/**
 * A repository offered as a source, e.g. for cloning: its root and a label to show.
 */
public interface SourceEntry {
	RepoPath getRoot();

	String getLabel();
}
