/*
 * Builds a menu for the branch view with two sort items, by name and by commit time, followed by
 * any extra items the caller supplied. Both sort items share one sort order and one registry.
 */
package norterex;

import com.miratra.common.gui.AbstractMenuProvider;
import com.miratra.common.gui.MenuBuilder;

class RefSortMenu extends AbstractMenuProvider {
	final DependencyRegistry registry;
	final SortOrder sortOrder;
	final ExtraItems extraItems;
	final BranchView branchView;

	RefSortMenu(BranchView branchView, DependencyRegistry registry, SortOrder sortOrder, ExtraItems extraItems) {
		this.branchView = branchView;
		this.registry = registry;
		this.sortOrder = sortOrder;
		this.extraItems = extraItems;
	}

	@Override
	protected void fillMenu(MenuBuilder menu) {
		if (menu == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		// The boolean selects commit-time ordering: false for this name item, true for the next
		// one.
		menu.addAction(new RefSortItem(branchView, "Sort Refs by Name", false, sortOrder, registry));
		menu.addAction(new RefSortItem(branchView, "Sort Refs by Commit Time", true, sortOrder, registry));
		// Extra items are optional; when the value is null the menu holds just the two sort
		// entries.
		if (extraItems != null)
			extraItems.consume(menu);
	}
}
