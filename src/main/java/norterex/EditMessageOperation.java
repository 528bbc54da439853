/*
 * Commit operation that rewrites one commit and then replays the given entries on top of it.
 * createPlan looks up the commit's metadata and builds a plan holding only that commit. cherryPick
 * first calls picker.pick with startRef and endRef. It then picks each remaining entry in order,
 * through a BatchIterator tied to the progress. execute casts its operation to a
 * RepositorySessionFactory and delegates to runWithCallback. That method runs onDone after the
 * base run returns.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class EditMessageOperation extends CommitOperationBase
{

	private final Commit commit;
	private final String startRef;
	private final String endRef;
	private final Runnable onDone;

	public EditMessageOperation(@NotNull BranchEntry branchEntry, @NotNull Commit commit, @NotNull String startRef, String endRef, @NotNull OutgoingCommitsPage page, @NotNull Handler handler, @NotNull Runnable onDone, @NotNull EdtContext context)
	{
		super("Edit Commit Message", branchEntry, page, handler, context);
		this.commit = commit;
		this.startRef = startRef;
		this.endRef = endRef;
		this.onDone = onDone;
	}

	@Override
	protected Commit cherryPick(@NotNull List entries, Object repoPath, CherryPicker picker, @NotNull Progress progress) throws OperationException
	{
		// Only this first pick's result is returned. The results of the replayed picks are
		// discarded.
		Commit result = picker.pick(startRef, endRef);

		// re-apply the remaining commits on top of the rewritten one
		BatchIterator iterator = new BatchIterator(entries, progress);
		while (iterator.hasNext())
		{
			Commit next = (Commit)iterator.next();
			// The progress message names each commit as it is picked, using Formatter.format.
			progress.setMessage(Images.text("Cherry picking " + Formatter.format(next)));
			picker.pick(next, true);
		}
		return result;
	}

	@NotNull
	@Override
	protected GitRepo createPlan(@NotNull JGitRepository repository) throws OperationException
	{
		CommitListing listing = repository.getCommitMeta(commit);
		// An empty parent list is treated as "not found" and aborts with OperationException before
		// any picking.
		if (listing.getParents().isEmpty())
			throw new OperationException("Commit " + commit + " not found.");
		Commit found = listing.getCommit();
		GitRepo plan = new GitRepo(new GitRepo(Collections.singleton(found), false), null);
		return plan;
	}

	public TaskStep runWithCallback(@NotNull RepositorySessionFactory factory, @NotNull OutputSink output, @NotNull CommandListener listener, @NotNull Progress progress, @NotNull CancelCheck cancel) throws OperationException {
		TaskStep step = super.runWithCallback(factory, output, listener, progress, cancel);
		// onDone runs only when the run returns normally; a OperationException skips it.
		this.onDone.run();
		return step;
	}

	@Override
	public TaskStep execute(@NotNull Object operation, @NotNull OutputSink output, @NotNull CommandListener listener, @NotNull Progress progress, @NotNull CancelCheck cancel) throws OperationException {
		// operation must be a RepositorySessionFactory; any other type fails here with
		// ClassCastException.
		return this.runWithCallback((RepositorySessionFactory)operation, output, listener, progress, cancel);
	}


}
