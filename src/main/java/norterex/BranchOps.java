/*
 * Wraps a GraphRequest to read and move refs through its JGit repository, and offers static delete
 * helpers that hand a DeleteBranchesCommand to a command runner. updateBranch builds a RefUpdate,
 * logs the matching update-ref line to the listener, and turns any result other than a
 * fast-forward, a new ref or no change into an OperationException. deleteSelected and
 * deleteRemoteBranches first show a WarningDialog and run the command only from its callback,
 * while deleteBranches runs it at once.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.RefUpdate;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Branch operations: moving a branch on a repository session, and deleting branches from the
 * branch view (asking first where a delete may lose work).
 */
final class BranchOps {
	@NotNull
	private final GraphRequest request;

	BranchOps(@NotNull GraphRequest request) {
		this.request = request;
	}

	@Nullable
	Ref getRef(@NotNull Branch branch) throws OperationException {
		try {
			return request.getRepository().getJGitRepository().exactRef(branch.getFullName());
		} catch (IOException e) {
			throw new OperationException(e);
		}
	}

	/** Moves branch to ref's commit; only a fast-forward (or a new branch) is allowed. */
	void updateBranch(@NotNull Branch branch, @NotNull Ref ref, @Nullable String message, @NotNull CommandOutputListener listener) throws OperationException {
		try {
			RefUpdate update = request.getRepository().getJGitRepository().updateRef(branch.getFullName());
			update.setNewObjectId(ref.getObjectId());
			// Without a caller message the reflog records, for example, "fast-forward to
			// refs/remotes/origin/main", using ref's full name.
			update.setRefLogMessage(message != null ? message : "fast-forward to " + ref.getName(), false);
			// Logged before update() runs, so the line appears even when the update is then
			// rejected.
			listener.logMessage("update-ref " + branch.getFullName() + " " + ref.getObjectId().name());
			RefUpdate.Result result = update.update();
			// No force flag is set, so moving to a commit that is not a descendant comes back as
			// another result such as REJECTED; that result is reported with the branch's short
			// name.
			if (result != RefUpdate.Result.FAST_FORWARD && result != RefUpdate.Result.NEW && result != RefUpdate.Result.NO_CHANGE) {
				throw new OperationException("Could not fast-forward '" + branch.getName() + "' to '" + ref.getName() + "': " + result);
			}
		} catch (IOException e) {
			throw new OperationException(e);
		}
	}

	/**
	 * current selects between the two warnings; deleteSelected passes true if any selected item is
	 * the checked-out branch.
	 */
	static String getDeleteHint(boolean current) {
		return current ? "The branch is checked out: HEAD will be detached at its commit before the branch is deleted."
				: "Commits which are only reachable from this branch will be lost.";
	}

	static void deleteBranches(@NotNull List branches, @NotNull ContentKey key, @NotNull ActionCallback callback, @NotNull ActionContext context) {
		context.getCommandRunner().execute(new DeleteBranchesCommand(key, branches), new TaskTitle("Delete Branch"));
	}

	static void deleteRemoteBranches(@NotNull List branches, @NotNull ContentKey key, @NotNull CommandRunner runner, @NotNull EdtContext parent) {
		// The command runs only from the dialog's callback, with the same key and list that were
		// passed in.
		new WarningDialog("Delete Remote Branch", "Do you really want to delete " + names(branches) + " from the remote repository?", "Others may still need these branches.", "Delete", true, null, parent).show(new AbstractCallback() {
			@Override
			protected void run() {
				runner.execute(new DeleteBranchesCommand(key, branches), new TaskTitle("Delete Remote Branch"));
			}
		});
	}

	/** Deletes all selected branches after one confirmation. */
	static void deleteSelected(@NotNull SelectionState state, @NotNull ActionCallback callback, @NotNull ActionContext context) {
		List<Branch> branches = new ArrayList<>();
		// current becomes true if any selected item is the checked-out branch, so the dialog then
		// warns about detaching HEAD instead of about lost commits.
		boolean current = false;
		for (Object item : state.getItems()) {
			Branch branch = ((BranchItem) item).getBranch();
			branches.add(branch);
			current |= ((BranchItem) item).isCurrent();
		}
		// An empty selection shows no dialog, and requireRepository is not called then.
		if (branches.isEmpty()) {
			return;
		}
		ContentKey key = state.requireRepository();
		new WarningDialog("Delete Branches", "Do you really want to delete " + names(branches) + "?", getDeleteHint(current), "Delete", true, null, context.getParentComponent()).show(new AbstractCallback() {
			@Override
			protected void run() {
				context.getCommandRunner().execute(new DeleteBranchesCommand(key, branches), new TaskTitle("Delete Branches"));
			}
		});
	}

	/**
	 * Quotes each name and joins them, so branches a and b give 'a', 'b'.
	 */
	private static String names(List branches) {
		List<String> names = new ArrayList<>();
		for (Object branch : branches) {
			names.add("'" + ((Branch) branch).getName() + "'");
		}
		return String.join(", ", names);
	}
}
