package norterex;

/** A menu choice that sorts the refs of the branch view by name or by commit time. */
final class RefSortItem extends ActionBase {
	final BranchView branchView;
	final boolean byTime;
	final DependencyRegistry registry;

	RefSortItem(BranchView branchView, String label, boolean byTime, SortOrder sortOrder, DependencyRegistry registry) {
		super(label);
		this.branchView = branchView;
		this.byTime = byTime;
		this.registry = registry;
		setToggle(true);
		setSelected(sortOrder == (byTime ? SortOrder.BY_DATE : SortOrder.BY_NAME));
	}

	@Override
	protected void perform() {
		branchView.setSortOrder(byTime ? SortOrder.BY_DATE : SortOrder.BY_NAME);
		registry.fileChanged("branches.sortOrder");
	}
}
