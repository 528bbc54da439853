package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Adds one item per entry of the menu model (the open windows) to the menu; a Runnable entry runs when chosen.
 */
final class WindowsMenuBuilder {
	WindowsMenuBuilder(Menu menu, MenuModel model) {
		for (Object item : model.getItems()) {
			final MenuItem menuItem = new MenuItem(menu, SWT.PUSH);
			menuItem.setText(StringUtils.escapeAmpersands(String.valueOf(item)));
			if (item instanceof Runnable) {
				menuItem.addListener(SWT.Selection, e -> ((Runnable)item).run());
			}
		}
	}
}
