package norterex;

/**
 * Visited by a status walk: each changed file, each change record, each ignored entry. The walk
 * stops once the visitor is no longer enabled.
 */
public interface StatusVisitor {
	void handleFile(FileChange file);

	void handleChange(ChangeRecord change, ChangeDetails changeDetails);

	void handleStatus(PathStatus entry);

	/** A description of the path for the status display, or null. */
	String describePath(RepoPath path);

	boolean isEnabled();
}
