// Stands in for the maker's com.miratra.base.gui library: fills an SWT pop-up menu.
package com.miratra.base.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import com.miratra.common.gui.MenuModel;

public class MenuBuilder extends MenuModel {
	public MenuBuilder(Menu menu) {
		super(menu);
	}

	/** Ends filling: drops a trailing separator. */
	public void complete() {
		int count = menu.getItemCount();
		if (count > 0 && (menu.getItem(count - 1).getStyle() & SWT.SEPARATOR) != 0)
			menu.getItem(count - 1).dispose();
	}
}
