package norterex;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * Adds a window's own section to the menu bar: built into the parent menu, told when the window
 * model changes, and reset when the window's actions are to be dropped.
 */
abstract class MenuContributorBase {
	final String title;

	protected MenuContributorBase(String title) {
		this.title = title;
	}

	public abstract void reset();

	public abstract void modelChanged(MenuModel menuModel);

	public abstract void buildMenu(@NotNull Menu parent, MenuModel menuModel);
}
