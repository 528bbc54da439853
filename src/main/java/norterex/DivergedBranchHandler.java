/*
 * Chooses, on the event thread, how to check out a local branch relative to its remote branch. A
 * diverged branch asks for confirmation and checks out on confirm through CheckOutCallback. A
 * branch behind the remote offers a fast-forward: FastForwardCallback checks out with the remote
 * as source if accepted and without it otherwise. Any other branch is checked out directly.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class DivergedBranchHandler implements EdtAction {
	final boolean diverged;
	final Branch branch;
	final boolean fastForwardable;
	final CheckOutRequest owner;

	DivergedBranchHandler(CheckOutRequest owner, boolean diverged, Branch branch, boolean fastForwardable) {
		this.owner = owner;
		this.diverged = diverged;
		this.branch = branch;
		this.fastForwardable = fastForwardable;
	}

	@Override
	public void runInEdt(@NotNull EdtContext progress) {
		// Divergence is tested first, so a branch flagged both diverged and fast-forwardable gets
		// the divergence prompt.
		if (diverged) {
			Prompts.ask(owner.parent.getParentComponent(), "Do you want to check out locally diverged '" + branch.getName() + "'?",
					AppInfo.getName() + " will check out local '" + branch.getName() + "' which is diverged from '" + owner.remoteBranch.getName() + "'. " +
							"After checking out '" + branch.getName() + "' you should probably integrate the diverged remote changes.",
					"Check Out", false, progress, new CheckOutCallback(this));
		} else if (fastForwardable) {
			Prompts.ask(owner.parent.getParentComponent(), "Should local '" + branch.getName() + "' be fast-forwarded to '" + owner.remoteBranch.getName() + "'?",
					"The local branch '" + branch.getName() + "' is behind '" + owner.remoteBranch.getName() + "'. " +
							"You may fast-forward now or do it manually later, e.g. by checking out the branch '" + branch.getName() + "'.",
					"Fast-Forward", "Leave as is", true, false, progress, new FastForwardCallback(this));
		} else {
			CheckOutAction.runCheckOut(owner.parent, branch, null, owner.contentKey);
		}
	}
}
