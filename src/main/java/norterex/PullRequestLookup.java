package norterex;

/**
 * Finds the pull request a commit belongs to (e.g. its fetched merge commit).
 */
public interface PullRequestLookup {
	PullRequest find(Commit commit);
}
