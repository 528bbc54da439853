package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A comment anchored at a file.
 */
public interface PathComment {
	@NotNull RepoPath getPath();
}
