package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commit an operation (rebase, submodule update) moves to, and optionally the branch to
 * move along with it.
 */
public final class CommitTarget {

	@NotNull
	private final CommitRef ref;
	@Nullable
	private final Branch branch;

	public CommitTarget(@NotNull CommitRef ref, @Nullable Branch branch) {
		this.ref = ref;
		this.branch = branch;
	}

	public CommitTarget(@NotNull Commit commit) {
		this(new CommitIdRef(commit), null);
	}

	@NotNull
	public CommitRef getRef() {
		return ref;
	}

	@Nullable
	public Branch getBranch() {
		return branch;
	}

	@Override
	public String toString() {
		return ref.getRevision() + (branch != null ? " (" + branch.getName() + ")" : "");
	}
}
