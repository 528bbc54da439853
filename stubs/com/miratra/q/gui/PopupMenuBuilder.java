// Stands in for the maker's com.miratra.q.gui library: fills a popup SWT menu.
package com.miratra.q.gui;

import org.eclipse.swt.widgets.MenuItem;

import norterex.ActionBase;

public class PopupMenuBuilder extends Menu {
	public PopupMenuBuilder(org.eclipse.swt.widgets.Menu menu) {
		super(menu);
	}

	public MenuItem addAction(ActionBase action) {
		return add(action);
	}

	@Override
	public PopupMenuBuilder addSubmenu(String text) {
		return new PopupMenuBuilder(createSubmenu(text));
	}
}
