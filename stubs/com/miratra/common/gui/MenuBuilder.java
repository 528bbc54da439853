// Stands in for the maker's com.miratra.common.gui library: builds an SWT pop-up menu or menu bar.
package com.miratra.common.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

public class MenuBuilder extends MenuModel {
	public MenuBuilder(boolean menuBar, Shell shell) {
		super(new Menu(shell, menuBar ? SWT.BAR : SWT.POP_UP));
	}

	public MenuBuilder(Menu menu) {
		super(menu);
	}

	public Menu build() {
		return menu;
	}
}
