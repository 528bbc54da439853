/*
 * Answers the fast-forward prompt: confirming checks out the branch with the remote branch as
 * source, and cancelling checks it out with no source.
 */
package norterex;

class FastForwardCallback extends ConfirmCallback {
	final DivergedBranchHandler outer;

	FastForwardCallback(DivergedBranchHandler outer) {
		this.outer = outer;
	}

	@Override
	protected void onConfirm() {
		CheckOutAction.runCheckOut(outer.owner.parent, outer.branch, outer.owner.remoteBranch, outer.owner.contentKey);
	}

	@Override
	protected void onCancel() {
		CheckOutAction.runCheckOut(outer.owner.parent, outer.branch, null, outer.owner.contentKey);
	}
}
