/*
 * Fills the Unshelve popup menu with one ShelveMenuItem per shelve name in the context's list, or
 * with a single label when the list is empty.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.miratra.base.gui.MenuBuilder;
import com.miratra.base.gui.PopupMenuFiller;

class ShelveMenuBuilder extends PopupMenuFiller {
	ShelveMenuBuilder(UnshelveAction unshelveAction) {
		owner = unshelveAction;
	}

	@Override
	protected void fill(@NotNull MenuBuilder menu) {
		List<String> names = owner.getContext().shelveList().getNames();
		if (names.size() > 0) {
			for (String name : names) {
				menu.addAction(new ShelveMenuItem(owner, name));
			}
		} else {
			menu.addLabel("No shelve available");
		}
		// Called on both branches, after all entries have been added.
		menu.complete();
	}

	final UnshelveAction owner;

}
