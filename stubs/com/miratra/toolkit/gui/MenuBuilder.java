// Stands in for the maker's com.miratra.toolkit.gui library: fills an SWT menu with actions looked up by id.
package com.miratra.toolkit.gui;

import java.util.function.Function;

import org.eclipse.swt.widgets.Menu;

import com.miratra.common.gui.Action;

public class MenuBuilder {
	private final SubMenu menu;
	private final Function<Object, ? extends Action> lookup;

	/** lookup gives the action for an id, or null to leave the id out. */
	public MenuBuilder(Menu menu, Function<Object, ? extends Action> lookup) {
		this.menu = new SubMenu(menu);
		this.lookup = lookup;
	}

	public void add(Object actionId) {
		Action action = lookup.apply(actionId);
		if (action != null)
			menu.add(action);
	}

	public void addSeparator() {
		menu.addSeparator();
	}

	public SubMenu getCurrentMenu() {
		return menu;
	}
}
