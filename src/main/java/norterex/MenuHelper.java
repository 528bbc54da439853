package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public final class MenuHelper {
	private MenuHelper() {
	}

	/**
	 * Adds a push item (a check item for a checkable action, showing its state) with the action's
	 * text and enabled state; choosing it performs the action.
	 */
	public static MenuItem add(ActionBase action, Menu menu) {
		MenuItem item = new MenuItem(menu, action.isCheckable() ? SWT.CHECK : SWT.PUSH);
		item.setText(action.getText());
		item.setEnabled(action.isEnabled());
		item.setSelection(action.isChecked());
		item.addListener(SWT.Selection, event -> action.perform());
		return item;
	}
}
