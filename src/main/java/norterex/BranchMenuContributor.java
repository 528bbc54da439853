/*
 * Fills a menu with the branch view's toggles. After a separator, the two Git-Flow toggles appear
 * only when the builder's last build found Git-Flow relations, and the two section toggles always
 * appear. Every action shares the same builder, settings and registry.
 */
package norterex;

import com.miratra.q.gui.MenuBuilder;

class BranchMenuContributor implements ObjectConsumer {
	final DependencyRegistry refresher;
	final ViewSettings settings;
	final BranchTreeBuilder tree;

	BranchMenuContributor(BranchTreeBuilder tree, DependencyRegistry refresher, ViewSettings settings) {
		this.tree = tree;
		this.refresher = refresher;
		this.settings = settings;
	}

	public void addMenuItems(MenuBuilder menu) {
		if (menu == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		menu.addSeparator();

		// Git-Flow options only make sense when a Git-Flow configuration is present
		if (tree.hasFlowConfig) {
			menu.addAction(new ShowRemoteOnlyAction(tree, settings, refresher));
			menu.addAction(new ShowTrackedAction(tree, settings, refresher));
		}

		menu.addAction(new SectionizeAction(tree, settings, refresher));
		menu.addAction(new CompactSectionsAction(tree, settings, refresher));
	}

	@Override
	public void consume(Object _menu) {
		if (_menu == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		// The cast throws ClassCastException for anything but a MenuBuilder.
		addMenuItems((MenuBuilder)_menu);
	}
}
