/*
 * Menu toggle that merges one-branch sections back into their group. It is enabled only when
 * sectioning was on as the menu was built. Flipping it saves the flag and signals
 * "branches.sectionize" to the registry.
 */
package norterex;

final class CompactSectionsAction extends ActionBase {
	final ViewSettings settings;
	final DependencyRegistry refresher;
	final BranchTreeBuilder tree;

	public CompactSectionsAction(BranchTreeBuilder tree, ViewSettings settings, DependencyRegistry refresher) {
		super("  Except for single branches");

		this.tree = tree;
		this.settings = settings;
		this.refresher = refresher;

		setToggle(true);

		// The enabled state is fixed here and is not updated when sectioning is toggled later.
		setEnabled(tree.sectionize);

		setSelected(tree.sectionizeCompact);
	}

	@Override
	protected void perform() {
		tree.sectionizeCompact = !tree.sectionizeCompact;

		settings.setBoolean("branches.git.sectionize.compact", tree.sectionizeCompact);

		refresher.fileChanged("branches.sectionize");
	}
}
