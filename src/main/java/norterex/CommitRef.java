package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Something a commit can be named by on a git command line: a ref or a commit id.
 */
public interface CommitRef {

	@NotNull
	String getRevision();
}
