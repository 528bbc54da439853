package norterex;

import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A status entry that stands for a pull request: the ref is its source head, the source its source
 * branch, the tags its reviewers. The record adds the target branch and commits.
 */
public final class PullRequestRecord extends CommitStatus {
	private final PullRequest pullRequest;
	private final boolean remoteOnly;
	private final Commit mergeBase;
	private final FileRef secondFile;

	/** remoteOnly: the source head is not in the local repository; secondFile: the last comment's author and time. */
	PullRequestRecord(@NotNull PullRequest pullRequest, boolean remoteOnly, @Nullable Commit mergeBase, @Nullable FileRef secondFile) {
		super(ObjectRef.of(commit(pullRequest.getSource())), new StatusSource(pullRequest.getSource().getRef().getFullName()), null, stateOf(pullRequest.getState()), new HashSet(pullRequest.getReviewers()), null);
		this.pullRequest = pullRequest;
		this.remoteOnly = remoteOnly;
		this.mergeBase = mergeBase;
		this.secondFile = secondFile;
	}

	@Nullable
	public static PullRequestRecord of(@NotNull CommitStatus entry) {
		return entry instanceof PullRequestRecord ? (PullRequestRecord) entry : null;
	}

	/** Open (GitHub "open", Bitbucket Server OPEN) is pending, merged is success, declined or closed is failure. */
	@NotNull
	static StatusState stateOf(@NotNull String state) {
		return state.equalsIgnoreCase("open") ? StatusState.PENDING : state.equalsIgnoreCase("merged") ? StatusState.SUCCESS : StatusState.FAILURE;
	}

	@NotNull
	static Commit commit(@NotNull RemoteSpec spec) {
		return ((FixedCommitMatcher) spec.getCommit()).peekCommit();
	}

	@NotNull
	public PullRequest getPullRequest() {
		return pullRequest;
	}

	@NotNull
	public CommitStatus getEntry() {
		return this;
	}

	/** The target branch. */
	@NotNull
	public Branch getBranch() {
		return pullRequest.getTarget().getRef();
	}

	public boolean isRemoteOnly() {
		return remoteOnly;
	}

	@NotNull
	public Commit getTip() {
		return commit(pullRequest.getSource());
	}

	@NotNull
	public Commit getBase() {
		return commit(pullRequest.getTarget());
	}

	@NotNull
	public List getTipCommits() {
		return List.of(getTip());
	}

	@NotNull
	public List getBaseCommits() {
		return List.of(getBase());
	}

	@Nullable
	public Commit getMergeBase() {
		return mergeBase;
	}

	/** The author and time of the pull request. */
	@NotNull
	public FileRef getFile() {
		return new FileRef(pullRequest.getAuthor(), "", pullRequest.getUpdatedAt());
	}

	@Nullable
	public FileRef getSecondFile() {
		return secondFile;
	}

	/** The reviewers. */
	@NotNull
	public List getLabels() {
		return pullRequest.getReviewers();
	}
}
