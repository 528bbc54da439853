package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

/** Builds the Log window's pop-up menus by id. */
final class Menus {
	/** The tool bar's pop-up menu: show or customize the tool bar. */
	private static final ActionId[] TOOLBAR_ITEMS = {GlobalActionIds.SHOW_TOOLBAR, LogActionIds.CUSTOMIZE};

	static Menu create(String id, ActionLookup actions, Shell shell) {
		if (!MenuIds.LOG_TOOLBAR_MENU.equals(id)) {
			throw new IllegalArgumentException("Unknown menu " + id);
		}
		Menu menu = new Menu(shell, SWT.POP_UP);
		for (ActionId item : TOOLBAR_ITEMS) {
			ActionBase action = actions.get(item);
			if (action != null) {
				MenuHelper.add(action, menu);
			}
		}
		return menu;
	}
}
