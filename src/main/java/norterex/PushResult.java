package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What checking a push found: whether it overwrites remote commits (a forced push), whether the
 * remote has commits not fetched yet, and the branches it pushes.
 */
public final class PushResult {

	private final boolean forced;
	private final boolean unseenCommits;
	@NotNull
	private final Set branches;
	@Nullable
	private final String branchName;
	@Nullable
	private final String remoteName;

	public PushResult(boolean forced, boolean unseenCommits, @NotNull Set branches, @Nullable String branchName, @Nullable String remoteName) {
		this.forced = forced;
		this.unseenCommits = unseenCommits;
		this.branches = Collections.unmodifiableSet(branches);
		this.branchName = branchName;
		this.remoteName = remoteName;
	}

	public boolean isForced() {
		return forced;
	}

	public boolean hasUnseenCommits() {
		return unseenCommits;
	}

	@NotNull
	public Set getBranches() {
		return branches;
	}

	@NotNull
	public Set getRefs() {
		return branches;
	}

	/**
	 * The branch a confirmation names, or null.
	 */
	@Nullable
	public String getBranchName() {
		return branchName;
	}

	@Nullable
	public String getRemoteName() {
		return remoteName;
	}
}
