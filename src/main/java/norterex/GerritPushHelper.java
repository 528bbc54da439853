/*
 * Decides visibility and enablement of the Gerrit push action and carries out the push. Both
 * checks first need a branch entry with a review target, and enabling also needs a selected local
 * branch. The push looks up the matching branch in a submitted command and builds a push session
 * aimed at refs/for/<name> on the review remote. The command returns a UI step that asks for
 * confirmation, and GerritPushCallback then runs the session.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Common methods for enablement and action execution of {@link PushToGerritAction}.
 */
public final class GerritPushHelper {

	final ActionContext context;

	public GerritPushHelper(@NotNull ActionContext context) {
		this.context = context;
	}

	public boolean canPushBranch(@Nullable BranchEntry branchEntry, @NotNull SelectionState selection) {
		if (branchEntry == null) {
			return false;
		}
		final GitRemote remote = branchEntry.getReviewTarget();
		if (remote == null) {
			return false;
		}

		final BranchItem item = selection.getItem();
		return item != null && item.getBranch().isLocal();
	}

	public boolean hasReviewTarget(@Nullable BranchEntry branchEntry) {
		if (branchEntry == null) {
			return false;
		}
		final GitRemote remote = branchEntry.getReviewTarget();
		return remote != null;
	}

	/**
	 * Pushes the given branch to `refs/for` on the review remote.
	 */
	public boolean pushForGerritReview(@NotNull final BranchEntry branchEntry, @NotNull final Branch branch) {
		// With no review target nothing is submitted and false is returned; otherwise the method
		// returns true once the command is handed to the runner.
		final GitRemote remote = branchEntry.getReviewTarget();
		if (remote == null) {
			return false;
		}

		context.getCommandRunner().submit((Object operations, Progress progress, CancelCheck cancelCheck, EdtContext aTransaction) -> {

			final GraphRequest request = ((RepositorySessionFactory) operations).open(branchEntry);
			final Branch targetBranch;
			try {
				// The graph request is closed even when the lookup throws.
				targetBranch = RefsSnapshot.findBranch(branch, request);
			} finally {
				request.close();
			}

			final Map refSpecs = new HashMap<>();
			// Falls back to the local branch name when no matching branch is found, e.g. local
			// "feature" with no match is pushed to refs/for/feature.
			final String branchName2 = targetBranch != null ? targetBranch.getName() : branch.getName();
			refSpecs.put(branch, PushTarget.forRef("refs/for/" + branchName2));
			final PushOptions options1 = new PushOptions(refSpecs, false);

			final PushSession session = new PushSession(null);
			final RemoteId remoteId = remote;
			session.add(new PushParams(branchEntry, remoteId, options1, false, false));

			// Only this returned step opens the dialog; the push itself starts from
			// GerritPushCallback after confirmation.
			return edtContext -> new WarningDialog(
					"Push to Gerrit",
					"Do you want to push '" + branch.getName() + "' to Gerrit?",
					"The branch will be pushed to 'refs/for/" + branchName2 + "' to remote '" + remoteId.getName() + "' for review.",
					"Push",
					false,
					null,
					context.getShell()).open(new GerritPushCallback(this, session));
		});

		return true;
	}
}
