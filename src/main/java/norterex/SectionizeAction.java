/*
 * Menu toggle for splitting branches into path-named sections. Flipping it updates the builder's
 * flag, saves it in the view settings and signals "branches.sectionize" to the registry.
 */
package norterex;

final class SectionizeAction extends ActionBase {
	final ViewSettings settings;
	final DependencyRegistry refresher;
	final BranchTreeBuilder tree;

	public SectionizeAction(BranchTreeBuilder tree, ViewSettings settings, DependencyRegistry refresher) {
		super("Group branches by path-like name");

		this.tree = tree;
		this.settings = settings;
		this.refresher = refresher;

		setToggle(true);

		setSelected(tree.sectionize);
	}

	@Override
	protected void perform() {
		tree.sectionize = !tree.sectionize;

		settings.setBoolean("branches.git.sectionize", tree.sectionize);

		refresher.fileChanged("branches.sectionize");
	}
}
