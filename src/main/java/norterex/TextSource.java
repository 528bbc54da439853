package norterex;

import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.Nullable;

/** Text of a file at some revision, with the commit that last changed the current line. */
public interface TextSource {
	String getSelectedText();

	Repository getRepository();

	String getPath();

	/** The file's path in the commit of the current line, which a rename may have changed since. */
	default String getLinePath() {
		return getPath();
	}

	/** The commit of the current line, or null for a line not yet committed. */
	@Nullable Commit getLineCommit();

	/** The commit the line's commit is compared with to show its changes. */
	@Nullable Commit getBaseCommit();
}
