/*
 * Menu toggle for the flag that the builder passes to RefCategory.categorize on each build.
 * Flipping it saves the new value in the view settings and signals "branches.showRemoteOnly" to
 * the registry.
 */
package norterex;

final class ShowRemoteOnlyAction extends ActionBase {
	final ViewSettings settings;
	final DependencyRegistry refresher;
	final BranchTreeBuilder tree;

	public ShowRemoteOnlyAction(BranchTreeBuilder tree, ViewSettings settings, DependencyRegistry refresher) {
		super("Show remote branches in their Git-Flow sections");

		this.tree = tree;
		this.settings = settings;
		this.refresher = refresher;

		setToggle(true);

		setSelected(tree.showRemoteOnly);
	}

	@Override
	protected void perform() {
		tree.showRemoteOnly = !tree.showRemoteOnly;

		settings.setBoolean("branches.git.flow.showRemoteOnly", tree.showRemoteOnly);

		refresher.fileChanged("branches.showRemoteOnly");
	}
}
