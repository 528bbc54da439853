/*
 * Creates a local branch with git branch at the start point's revision. When tracking, it then
 * writes the pull mode into the repository config, and it optionally checks the branch out. The
 * name is checked as a full refs/heads ref before git runs, so an invalid name fails with an
 * OperationException and nothing is created. Once the branch is added, the listener is told of an
 * addition.
 */
package norterex;

import org.eclipse.jgit.lib.Constants;
import org.jetbrains.annotations.NotNull;

/**
 * Creates a branch at a start point, optionally tracking it (with its pull mode) and checking it out.
 */
final class AddBranchCommand extends ContentTaskBase {
	private final String name;
	private final CommitRef startPoint;
	private final boolean mergeBranch;
	private final boolean track;
	private final boolean checkout;

	AddBranchCommand(@NotNull ContentKey repository, @NotNull String name, @NotNull CommitRef startPoint, boolean mergeBranch, boolean track, boolean checkout, @NotNull RepositoryConfig settings, @NotNull EdtContext context) {
		super(repository);
		this.name = name;
		this.startPoint = startPoint;
		this.mergeBranch = mergeBranch;
		this.track = track;
		this.checkout = checkout;
	}

	@Override
	protected EdtAction createTask(@NotNull ExecContext context, @NotNull GraphRequest request, @NotNull OutputSink sink, @NotNull CommandListener listener, @NotNull Progress progress, @NotNull CancelCheck cancel) throws OperationException {
		// Example: the name "a..b" gives refs/heads/a..b, which JGit rejects because of the double
		// dot.
		if (!org.eclipse.jgit.lib.Repository.isValidRefName(Constants.R_HEADS + name)) {
			throw new OperationException("'" + name + "' is not a valid branch name.");
		}
		Branch branch = Branch.of(Constants.R_HEADS + name);
		CheckOutRunner.git(request, getContentKey(), sink, true, "branch", track ? "--track" : "--no-track", name, startPoint.getRevision());
		if (track) {
			// Read again: git branch --track has just written the branch's remote and merge.
			RepositoryConfig config = RepositoryConfig.open(getContentKey().getDirectory(), org.eclipse.jgit.util.FS.DETECTED);
			// Rebase is the inverse of mergeBranch: mergeBranch true writes rebase false.
			config.setBranchRebase(branch, !mergeBranch);
			config.save(false);
		}
		if (checkout) {
			CheckOutRunner.execute(branch, false, null, false, context, request, sink, listener, "Check Out", false, false, progress, cancel, getContentKey());
		}
		listener.onChange(context, ChangeKind.ADDITION, false);
		return null;
	}
}
