/*
 * Decides whether one commit passes the current search filter, as the CommitHandler that
 * GraphFilter builds from its enabled search keys. Each flag turns on one criterion, and every
 * criterion uses the same TextMatcher. processCommit tries the criteria in a fixed order and stops
 * at the first hit, leaving the actual matching to static helpers on GraphFilter and TableModel.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class CommitMatcher implements CommitHandler {
	final boolean matchRef;
	/**
	 * One compiled pattern serves every enabled criterion; it comes from GraphFilter.setFilter
	 * through createMatcher.
	 */
	final TextMatcher filter;
	final boolean matchAuthor;
	final boolean matchCommitter;
	final boolean matchMessage;
	final boolean matchId;
	final boolean matchFile;
	final boolean matchContent;
	final GraphFilter owner;

	CommitMatcher(GraphFilter owner, boolean matchRef, TextMatcher filter, boolean matchAuthor, boolean matchCommitter, boolean matchMessage, boolean matchId, boolean matchFile, boolean matchContent) {
		this.owner = owner;
		this.matchRef = matchRef;
		this.filter = filter;
		this.matchAuthor = matchAuthor;
		this.matchCommitter = matchCommitter;
		this.matchMessage = matchMessage;
		this.matchId = matchId;
		this.matchFile = matchFile;
		this.matchContent = matchContent;
	}

	@Override
	public boolean processCommit(@NotNull CommitEntry commit, @NotNull Set refs, @NotNull JGitRepository repo, @NotNull CancelCheck context) throws ScanException {
		if (GraphFilter.LOG.isDebugEnabled())
			GraphFilter.LOG.debug("Checking " + commit.getCommit());
		boolean matching = false;
		// The else-if chain short-circuits, so the file and content checks, which walk the
		// commit's diff against its first parent, run only when no cheaper criterion has already
		// matched.
		if (matchRef && GraphFilter.matchesAnyRef(refs, filter))
			matching = true;
		else if (matchAuthor && GraphFilter.matchesEither(commit.getAuthorName(), commit.getAuthorEmail(), filter))
			matching = true;
		else if (matchCommitter && GraphFilter.matchesEither(commit.getCommitterName(), commit.getCommitterEmail(), filter))
			matching = true;
		else if (matchMessage && TableModel.matches(commit.getMessage(), filter))
			matching = true;
		else if (matchId && TableModel.matches(commit.getCommit().getId(), filter))
			matching = true;
		else if (matchFile && GraphFilter.matchesTreeEntries(commit, repo, filter, context))
			matching = true;
		else if (matchContent && GraphFilter.matchesDiffContent(commit, repo, filter, context))
			matching = true;
		if (GraphFilter.LOG.isDebugEnabled())
			GraphFilter.LOG.debug(" ... " + (matching ? "matching" : "not-matching"));
		return matching;
	}
}
