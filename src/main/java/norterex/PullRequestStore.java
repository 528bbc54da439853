package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.lib.Ref;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The pull requests and comments last read from the Bitbucket Server of one repository, with the
 * configuration they were read with and the last error. Null lists mean nothing was read yet.
 */
public final class PullRequestStore {
	/** Told when a refresh of the store ended, also after a failure or cancellation. */
	public interface RefreshSink {
		void refreshFinished(@NotNull PathListResult pullRequests, boolean commentsTruncated, @NotNull GitRepo comments);
	}

	private final ServerConfiguration configuration;
	private Set pullRequests;
	private boolean pullRequestsTruncated;
	private Set comments;
	private boolean commentsTruncated;
	private Map apis = new HashMap();
	private String errorMessage;

	public PullRequestStore(@Nullable ServerConfiguration configuration) {
		this.configuration = configuration;
	}

	/**
	 * The fetched pull requests of the repository by id: refs/pulls/<branch>/<id> pointing to a
	 * merge commit whose second parent is the pull request's source.
	 */
	@NotNull
	public static Map loadPullRequestHeads(@NotNull GraphRequest request) throws OperationException {
		final Map heads = new HashMap();
		final JGitRepository repository = request.getRepository();
		for (Ref ref : request.getRefSnapshot()) {
			if (!ref.getName().startsWith("refs/pulls/") || ref.getObjectId() == null) {
				continue;
			}
			final Long id = PullRequestRef.parsePullRequestId(Branch.create(ref.getName()));
			final Commit commit = new Commit(ref.getObjectId());
			if (id != null && repository.hasCommit(commit)) {
				final List parents = repository.getCommit(commit).getParents();
				if (parents.size() == 2) {
					heads.put(id, new PullRequestHead(commit, (Commit) parents.get(1)));
				}
			}
		}
		return heads;
	}

	@Nullable
	public Object getConfiguration() {
		return configuration;
	}

	public synchronized void clear() {
		pullRequests = null;
		pullRequestsTruncated = false;
		comments = null;
		commentsTruncated = false;
		apis = new HashMap();
	}

	public synchronized void setErrorMessage(@Nullable String errorMessage) {
		this.errorMessage = errorMessage;
	}

	@Nullable
	public synchronized Set getPullRequests() {
		return pullRequests;
	}

	public synchronized void setPullRequests(@NotNull BranchEntry repository, @NotNull Set pullRequests, boolean truncated, @NotNull RepositorySessionFactory operations) {
		this.pullRequests = new HashSet(pullRequests);
		this.pullRequestsTruncated = truncated;
	}

	@Nullable
	public synchronized Set getComments() {
		return comments;
	}

	/** apis: the API (request) per repository, to answer the comments with. */
	public synchronized void setComments(@NotNull Collection comments, @NotNull Map apis, boolean truncated) {
		this.comments = new HashSet(comments);
		this.apis = new HashMap(apis);
		this.commentsTruncated = truncated;
	}

	public synchronized boolean isCommentsTruncated() {
		return commentsTruncated;
	}

	/** The pull request entries, flagged when pages were left unread; empty before a read. */
	@NotNull
	public synchronized PathListResult getPullRequestResult() {
		return new PathListResult(pullRequests != null ? new ArrayList(pullRequests) : new ArrayList(), pullRequestsTruncated);
	}

	/** The comments and, second, the API per repository. */
	@NotNull
	public synchronized GitRepo getCommentResult() {
		return new GitRepo(comments != null ? new ArrayList(comments) : new ArrayList(), apis);
	}

	@Nullable
	public synchronized String getErrorMessage() {
		return errorMessage;
	}
}
