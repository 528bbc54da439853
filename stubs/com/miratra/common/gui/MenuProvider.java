// Stands in for the maker's com.miratra.common.gui library: a pop-up or drop-down menu filled afresh each time it shows.
package com.miratra.common.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

public abstract class MenuProvider extends com.miratra.q.gui.MenuBuilder {
	protected abstract void fill(MenuBuilder menu);

	/** Fills the menu this provider was bound to by build (a tool item's drop-down). */
	@Override
	protected void populate() {
		fill(new MenuBuilder(getControl()));
	}

	public Menu createMenu(Control parent) {
		Menu menu = new Menu(parent);
		MenuBuilder builder = new MenuBuilder(menu);
		menu.addListener(SWT.Show, e -> {
			builder.clear();
			fill(builder);
		});
		return menu;
	}
}
