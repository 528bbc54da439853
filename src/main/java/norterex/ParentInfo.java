package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The upstream configuration of a local branch (branch.NAME.remote and branch.NAME.merge), and
 * the remote-tracking ref it corresponds to.
 */
public class ParentInfo {

	@NotNull
	private final Branch branch;
	@Nullable
	private final String remoteName;
	@Nullable
	private final Branch merge;
	@Nullable
	private final Branch trackedBranch;

	public ParentInfo(@NotNull Branch branch, @Nullable String remoteName, @Nullable Branch merge, @Nullable Branch trackedBranch) {
		this.branch = branch;
		this.remoteName = remoteName;
		this.merge = merge;
		this.trackedBranch = trackedBranch;
	}

	/**
	 * The local branch.
	 */
	@NotNull
	public Branch getBranch() {
		return branch;
	}

	/**
	 * The remote's name; "." for a branch tracking another local branch.
	 */
	@Nullable
	public String getRemoteName() {
		return remoteName;
	}

	/**
	 * The branch on the remote, e.g. refs/heads/main.
	 */
	@Nullable
	public Branch getMerge() {
		return merge;
	}

	/**
	 * The ref the upstream is tracked by locally, e.g. refs/remotes/origin/main.
	 */
	@Nullable
	public Branch getTrackedBranch() {
		return trackedBranch;
	}

	@Nullable
	public Branch getUpstream() {
		return trackedBranch;
	}

	@Nullable
	public Branch getRemoteBranch() {
		return trackedBranch;
	}

	/**
	 * The local ref the branch was copied from, its tracked branch.
	 */
	@Nullable
	public Branch getCopyInfoRef() {
		return trackedBranch;
	}

	@Override
	public String toString() {
		return branch + " -> " + trackedBranch;
	}
}
