/*
 * Refreshes the owning branch table whenever its row selection changes.
 */
package norterex;

class OwnerSelectionListener implements RowSelectionListener {

	final BranchTableOwner owner;

	OwnerSelectionListener ( BranchTableOwner owner ) {
		this.owner = owner;
	}

	@Override
	public void rowSelectionChanged () {
		owner.refresh();
	}
}
