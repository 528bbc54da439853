/*
 * Fills the apply menu with one StashApplyItem per stash from the action's context, in the order
 * getAll returns them.
 */
package norterex;

import com.miratra.common.gui.AbstractMenuProvider;
import com.miratra.common.gui.MenuBuilder;
import java.util.List;

class StashApplyMenu extends AbstractMenuProvider {
	final StashApplyAction action;

	StashApplyMenu(StashApplyAction action) {
		this.action = action;
	}

	@Override
	protected void fillMenu(MenuBuilder menu) {
		if (menu == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		List<StashEntry> stashEntries = action.getContext().getStashes().getAll();
		// An empty stash list adds a "No stash available" placeholder so the menu is not left
		// without entries.
		if (stashEntries.size() > 0) {
			for (StashEntry stashEntry : stashEntries)
				menu.addAction(new StashApplyItem(action, stashEntry));
		} else {
			menu.addPlaceholder("No stash available");
		}
	}
}
