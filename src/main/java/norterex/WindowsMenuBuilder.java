package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Adds one item per entry of the menu model (the open windows) to the menu.
 */
final class WindowsMenuBuilder {
	WindowsMenuBuilder(Menu menu, MenuModel model) {
		for (Object item : model.getItems()) {
			new MenuItem(menu, SWT.PUSH).setText(StringUtils.escapeAmpersands(String.valueOf(item)));
		}
	}
}
