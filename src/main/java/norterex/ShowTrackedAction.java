/*
 * Menu toggle for showing Git-Flow branches that another branch in the same group tracks. Flipping
 * it saves the flag in the view settings and signals "branches.showTracked" to the registry.
 */
package norterex;

final class ShowTrackedAction extends ActionBase {
	final ViewSettings settings;
	final DependencyRegistry refresher;
	final BranchTreeBuilder tree;

	public ShowTrackedAction(BranchTreeBuilder tree, ViewSettings settings, DependencyRegistry refresher) {
		super("Show tracked branches for local Git-Flow branches");

		this.tree = tree;
		this.settings = settings;
		this.refresher = refresher;

		setToggle(true);

		setSelected(tree.showTracked);
	}

	@Override
	protected void perform() {
		tree.showTracked = !tree.showTracked;

		settings.setBoolean("branches.git.showTracked", tree.showTracked);

		refresher.fileChanged("branches.showTracked");
	}
}
