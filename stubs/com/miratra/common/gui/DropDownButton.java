// Stands in for the maker's com.miratra.common.gui library: a push button that opens a menu below itself.
package com.miratra.common.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;

public class DropDownButton {
	private final String text;
	private Menu menu;

	public DropDownButton(String text) {
		this.text = text;
	}

	public void setMenu(Menu menu) {
		this.menu = menu;
	}

	public Button create(Composite parent) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text + " \u25BE");
		button.addListener(SWT.Selection, e -> {
			Rectangle bounds = button.getBounds();
			Point location = button.getParent().toDisplay(bounds.x, bounds.y + bounds.height);
			menu.setLocation(location);
			menu.setVisible(true);
		});
		return button;
	}
}
