// Stands in for the maker's com.miratra.q.gui library: adds actions, labels, separators and submenus to an SWT menu.
package com.miratra.q.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MenuItem;

import norterex.ActionBase;
import norterex.MenuHelper;

public class Menu {
	org.eclipse.swt.widgets.Menu menu;

	protected Menu() {
	}

	public Menu(org.eclipse.swt.widgets.Menu menu) {
		this.menu = menu;
	}

	public org.eclipse.swt.widgets.Menu getControl() {
		return menu;
	}

	/** Adds a push item for the action (see MenuHelper) and shows its accelerator. */
	public MenuItem add(ActionBase action) {
		MenuItem item = MenuHelper.add(action, menu);
		if (action.getAccelerator() != null) {
			action.getAccelerator().applyTo(item);
		}
		return item;
	}

	public void addSeparator() {
		new MenuItem(menu, SWT.SEPARATOR);
	}

	public void addLabel(String text) {
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(text);
		item.setEnabled(false);
	}

	public Menu addSubmenu(String text) {
		return new Menu(createSubmenu(text));
	}

	final org.eclipse.swt.widgets.Menu createSubmenu(String text) {
		MenuItem item = new MenuItem(menu, SWT.CASCADE);
		item.setText(text);
		org.eclipse.swt.widgets.Menu submenu = new org.eclipse.swt.widgets.Menu(menu);
		item.setMenu(submenu);
		return submenu;
	}

	/** Removes leading, trailing and repeated separators left by the builders. */
	public void update() {
		boolean lastWasSeparator = true;
		for (MenuItem item : menu.getItems()) {
			boolean separator = (item.getStyle() & SWT.SEPARATOR) != 0;
			if (separator && lastWasSeparator) {
				item.dispose();
			} else {
				lastWasSeparator = separator;
			}
		}
		int count = menu.getItemCount();
		if (count > 0 && (menu.getItem(count - 1).getStyle() & SWT.SEPARATOR) != 0) {
			menu.getItem(count - 1).dispose();
		}
	}
}
