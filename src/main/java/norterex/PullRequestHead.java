package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A fetched pull request as recorded in the local repository: the merge commit its ref points to
 * and the source commit (the merge's second parent).
 */
public final class PullRequestHead {
	private final Commit commit;
	private final Commit sourceCommit;

	public PullRequestHead(@NotNull Commit commit, @NotNull Commit sourceCommit) {
		this.commit = commit;
		this.sourceCommit = sourceCommit;
	}

	@NotNull
	public Commit getCommit() {
		return commit;
	}

	@NotNull
	public Commit getSourceCommit() {
		return sourceCommit;
	}
}
