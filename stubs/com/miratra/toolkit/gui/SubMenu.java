// Stands in for the maker's com.miratra.toolkit.gui library: an SWT (sub)menu being filled.
package com.miratra.toolkit.gui;

import org.eclipse.swt.widgets.Menu;

import com.miratra.common.gui.MenuModel;

public class SubMenu extends MenuModel {
	public SubMenu(Menu menu) {
		super(menu);
	}

	public void addInfoItem(String text) {
		addDisabledItem(text);
	}

	@Override
	public SubMenu addSubMenu(String text) {
		return new SubMenu(createSubMenu(text));
	}
}
