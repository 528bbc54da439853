/*
 * Background task that can move the target branch to the source branch's commit and then checks
 * out the target. When a source is given and the target is the current branch, a fast-forward-only
 * merge runs in the working tree; otherwise the target ref is updated directly. The check-out then
 * uses the parent action's stash and force settings.
 */
package norterex;

import org.eclipse.jgit.lib.Ref;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CheckOutTask extends ContentTaskBase {
	final Branch source;
	final Branch target;
	final CheckOutAction parent;

	CheckOutTask(CheckOutAction parent, ContentKey contentKey, @Nullable Branch source, Branch target) {
		super(contentKey);

		this.parent = parent;
		this.source = source;
		this.target = target;
	}

	@Override
	@Nullable
	protected EdtAction createTask(@NotNull ExecContext context, @NotNull GraphRequest snapshot, @NotNull OutputSink sink, @NotNull CommandListener listener, @NotNull Progress taskProgress, @NotNull CancelCheck stopController) throws OperationException {
		// A null source means a plain check-out with no branch update.
		if (source != null) {
			Ref ref = new BranchOps(snapshot).getRef(source);
			// The checked-out branch is fast-forwarded with its working tree, which the check-out would leave.
			if (target.getFullName().equals(currentBranch(snapshot))) {
				CheckOutRunner.git(snapshot, parent.repository.getContentKey(), sink, true, "merge", "--ff-only", source.getFullName());
			}
			else {
				new BranchOps(snapshot).updateBranch(target, ref, null, sink.getSink());
			}
		}

		CheckOutRunner.execute(target, false, null, false, context, snapshot, sink, listener, "Check Out", parent.stashChanges, parent.forceCheckOut, taskProgress, stopController, parent.repository.getContentKey());
		// No follow-up action is handed back.
		return null;
	}

	/**
	 * Reads the full name of the branch HEAD points to, wrapping IO failures as
	 * OperationException.
	 */
	private static String currentBranch(GraphRequest snapshot) throws OperationException {
		try {
			return snapshot.getRepository().getJGitRepository().getFullBranch();
		} catch (java.io.IOException e) {
			throw new OperationException(e);
		}
	}
}
