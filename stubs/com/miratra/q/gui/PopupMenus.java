// Stands in for the maker's com.miratra.q.gui library: opens a freshly filled popup menu.
package com.miratra.q.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

public final class PopupMenus {
	private PopupMenus() {
	}

	/** Builds a popup menu with the filler and shows it at the display location; it is disposed once hidden. */
	public static void show(MenuFiller filler, Point location, Shell shell) {
		Menu menu = new Menu(shell, SWT.POP_UP);
		PopupMenuBuilder builder = new PopupMenuBuilder(menu);
		filler.fillMenu(builder);
		builder.update();
		menu.addListener(SWT.Hide, event -> shell.getDisplay().asyncExec(menu::dispose));
		menu.setLocation(location);
		menu.setVisible(true);
	}
}
