/*
 * Checks out the handler's branch with no source branch, using its owner's parent and content key.
 */
package norterex;

class CheckOutCallback extends AbstractCallback {
	final DivergedBranchHandler outer;

	CheckOutCallback(DivergedBranchHandler outer) {
		this.outer = outer;
	}

	@Override
	protected void run() {
		CheckOutAction.runCheckOut(outer.owner.parent, outer.branch, null, outer.owner.contentKey);
	}
}
