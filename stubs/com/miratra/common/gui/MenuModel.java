// Stands in for the maker's com.miratra.common.gui library: fills an SWT menu with actions, labels and submenus.
package com.miratra.common.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class MenuModel {
	protected final Menu menu;

	public MenuModel(Menu menu) {
		this.menu = menu;
	}

	public Menu getMenu() {
		return menu;
	}

	public void add(Action action) {
		if (action instanceof norterex.ActionBase) {
			norterex.MenuHelper.add((norterex.ActionBase)action, menu);
			return;
		}
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(action.getText());
		item.setEnabled(action.isActionEnabled());
		item.addListener(SWT.Selection, e -> action.invoke());
	}

	public void addAction(Action action) {
		add(action);
	}

	public void addSeparator() {
		new MenuItem(menu, SWT.SEPARATOR);
	}

	public void addDisabledItem(String text) {
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(text);
		item.setEnabled(false);
	}

	public void addLabel(String text) {
		addDisabledItem(text);
	}

	public void addPlaceholder(String text) {
		addDisabledItem(text);
	}

	public MenuModel addSubMenu(String text) {
		return new MenuModel(createSubMenu(text));
	}

	protected Menu createSubMenu(String text) {
		MenuItem item = new MenuItem(menu, SWT.CASCADE);
		item.setText(text);
		Menu subMenu = new Menu(item);
		item.setMenu(subMenu);
		return subMenu;
	}

	/** Removes all items, so the menu can be filled again before it shows. */
	public void clear() {
		for (MenuItem item : menu.getItems())
			item.dispose();
	}
}
