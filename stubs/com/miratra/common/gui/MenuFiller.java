// Stands in for the maker's com.miratra.common.gui library: refills an SWT menu each time it shows.
package com.miratra.common.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;

public abstract class MenuFiller {
	protected abstract void buildMenu(MenuModel menu);

	public void attach(Menu menu) {
		MenuModel model = new MenuModel(menu);
		menu.addListener(SWT.Show, e -> {
			model.clear();
			buildMenu(model);
		});
	}
}
