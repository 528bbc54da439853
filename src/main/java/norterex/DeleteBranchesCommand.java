/*
 * Deletes each listed branch in order, setting a progress message per branch, then tells the
 * listener of a deletion and returns no follow-up action.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Deletes branches: local ones with git branch (detaching HEAD first for the current one), remote
 * ones through PushCommand.
 */
final class DeleteBranchesCommand extends ContentTaskBase {
	private final List<Branch> branches;

	DeleteBranchesCommand(@NotNull ContentKey key, @NotNull List branches) {
		super(key);
		// The copy keeps later changes to the caller's list from altering what is deleted.
		this.branches = new ArrayList<>(branches);
	}

	@Override
	protected EdtAction createTask(@NotNull ExecContext context, @NotNull GraphRequest request, @NotNull OutputSink sink, @NotNull CommandListener listener, @NotNull Progress progress, @NotNull CancelCheck cancel) throws OperationException {
		// The current branch is read once, before any deletion.
		final Branch current = request.getRepository().getCurrentBranch();
		for (Branch branch : branches) {
			progress.setMessage("Deleting " + branch.getName());
			if (branch.isRemote()) {
				request.getPusher().deleteRemoteBranch(new GitRemote(branch.getRemoteName(), branch.getRemoteName(), null, false), branch.getBranchName(), sink.getSink(), progress);
			} else {
				// Git refuses to delete the checked-out branch, so HEAD is detached first.
				if (branch.equals(current)) {
					CheckOutRunner.git(request, getContentKey(), sink, true, "checkout", "--detach");
				}
				new DeleteBranch(getContentKey().getDirectory(), request.getExecutor()).deleteBranch(branch, sink.getSink());
			}
		}
		// Reached only if no deletion threw; an exception ends the loop with the earlier branches
		// already deleted.
		listener.onChange(context, ChangeKind.DELETION, false);
		return null;
	}
}
