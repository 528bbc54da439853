/*
 * Wraps a pull request with the repository it was listed for and its direction, and returns that
 * repository as the ref info. Equality and hashing use only the repository, the direction and the
 * pull request's id. So the same pull request listed once incoming and once outgoing gives two
 * distinct entries.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A pull request as listed for a repository: incoming (targets it) or outgoing (comes from it).
 */
public final class PullRequestEntry extends PullRequestRef {
	private final RepositoryId repository;
	private final boolean incoming;
	private final PullRequest pullRequest;

	private PullRequestEntry(RepositoryId repository, boolean incoming, PullRequest pullRequest) {
		this.repository = repository;
		this.incoming = incoming;
		this.pullRequest = pullRequest;
	}

	@NotNull
	public static PullRequestEntry create(@NotNull RepositoryId repository, boolean incoming, @NotNull PullRequest pullRequest) {
		return new PullRequestEntry(repository, incoming, pullRequest);
	}

	@NotNull
	public RepositoryId getRepository() {
		return repository;
	}

	@Override
	public boolean isIncoming() {
		return incoming;
	}

	@Override
	public PullRequest getPullRequest() {
		return pullRequest;
	}

	@Override
	public RemoteInfo getRefInfo() {
		return repository;
	}

	@Override
	public boolean equals(Object o) {
		// Pull requests are compared by id alone, so entries holding two separately loaded copies
		// of one pull request are equal.
		return o instanceof PullRequestEntry && repository.equals(((PullRequestEntry) o).repository) && incoming == ((PullRequestEntry) o).incoming && pullRequest.getId() == ((PullRequestEntry) o).pullRequest.getId();
	}

	@Override
	public int hashCode() {
		return repository.hashCode() * 31 + Long.hashCode(pullRequest.getId()) * 2 + (incoming ? 1 : 0);
	}
}
