/*
 * Operation that creates a branch and cherry-picks commits onto it. resolve looks up the listing
 * of the given commit and wraps that listing's commit as a one-element set. performOperation calls
 * createBranch with the stored branch name and start point, then cherry-picks each commit it
 * receives, updating the progress message for each one.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CherryPickOperation extends CommitOperationBase {
	private final Commit commit;
	private final String branchName;
	private final String startPoint;

	public CherryPickOperation(@NotNull BranchEntry branchEntry, @NotNull Commit commit, @NotNull String branchName, @NotNull String startPoint, @NotNull OutgoingCommitsPage page, @NotNull Handler options, @NotNull EdtContext progress) {
		super("Edit Commit Message", branchEntry, page, options, progress);

		this.commit = commit;
		this.branchName = branchName;
		this.startPoint = startPoint;
	}

	@NotNull
	@Override
	protected GitRepo resolve(@NotNull JGitRepository repository) throws OperationException {
		CommitListing info = repository.findListing(commit);
		// A listing with no branch refs is treated as the commit not being found.
		if (info.getBranchRefs().isEmpty()) {
			throw new OperationException("Commit " + commit + " not found.");
		}

		Commit head = info.getCommit();
		GitRepo result = new GitRepo(new GitRepo(Collections.singleton(head), false), null);
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return result;
	}

	@Override
	protected Commit performOperation(@NotNull List commits, @Nullable Object tree, CherryPickContext context, @NotNull Progress taskProgress) throws OperationException {
		// The branch is created before any pick, and this branch commit is returned rather than
		// the last picked one.
		Commit branchCommit = context.createBranch(branchName, startPoint);

		BatchIterator iterator = new BatchIterator(commits, taskProgress);
		while (iterator.hasNext()) {
			Commit picked = (Commit) iterator.next();
			taskProgress.setMessage(Images.text("Cherry picking " + Formatter.formatCommitId(picked)));
			context.cherryPick(picked, true);
		}
		return branchCommit;
	}
}
