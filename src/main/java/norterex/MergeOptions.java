package norterex;

import org.eclipse.jgit.api.MergeCommand.FastForwardMode;

/**
 * How changes are merged into a repository: fast-forward mode, squash, commit.
 */
public interface MergeOptions {
	FastForwardMode getFastForwardMode();

	boolean isSquash();

	boolean isCommit();
}
