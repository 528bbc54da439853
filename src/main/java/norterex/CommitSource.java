package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The start of a view of a repository: the repository and the commit its ref pointed to when the
 * view was made.
 */
public final class CommitSource {
	@NotNull
	private final BranchEntry repo;
	@Nullable
	private final Commit commit;

	private CommitSource(@NotNull BranchEntry repo, @Nullable Commit commit) {
		this.repo = repo;
		this.commit = commit;
	}

	@NotNull
	public static CommitSource create(@NotNull RepoNode repo, @NotNull Branch ref) {
		final JGitRepository repository = JGitRepository.open(repo.getDirectory());
		try {
			return new CommitSource(repo, repository.getCommit(ref));
		} finally {
			repository.close();
		}
	}

	/** The view of a repository started at a commit, or at none. */
	@NotNull
	public static CommitSource of(@NotNull BranchEntry repo, @Nullable Commit commit) {
		return new CommitSource(repo, commit);
	}

	@NotNull
	public BranchEntry getBranchEntry() {
		return repo;
	}

	@Nullable
	public Commit getCommit() {
		return commit;
	}

	/**
	 * The start commit, none while the ref is unborn.
	 */
	@NotNull
	public List<Commit> getCommits() {
		return commit != null ? Collections.singletonList(commit) : Collections.emptyList();
	}
}
