package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Receives each commit a walk reaches. Implementations override the one hook they use: report
 * passes the commit to visit, visit to onCommitLoaded. Throwing CancelledException stops the walk.
 */
public interface CommitWalkListener {
	default void report(@NotNull CommitInfo commit, CommitEntry entry) throws CancelledException {
		visit(commit, entry);
	}

	default void visit(@NotNull CommitInfo commit, CommitEntry entry) throws CancelledException {
		onCommitLoaded(commit, entry);
	}

	/** The end of the chain: the commit is not needed. */
	default void onCommitLoaded(@NotNull CommitInfo commit, CommitEntry entry) throws CancelledException {
	}
}
