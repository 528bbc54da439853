// Stands in for the maker's com.miratra.q.gui library: drop-down menus under tool bar buttons.
package com.miratra.q.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolItem;

public final class ToolItemMenus {
	private ToolItemMenus() {
	}

	/** Lets the builder fill a new popup menu and opens it below the item; disposed once hidden. */
	public static void showDropDown(ToolItem item, MenuBuilder builder, Shell shell) {
		Menu menu = new Menu(shell, SWT.POP_UP);
		builder.build(menu);
		Rectangle bounds = item.getBounds();
		menu.setLocation(item.getParent().toDisplay(bounds.x, bounds.y + bounds.height));
		menu.addListener(SWT.Hide, event -> shell.getDisplay().asyncExec(menu::dispose));
		menu.setVisible(true);
	}
}
