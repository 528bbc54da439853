// Stands in for the maker's com.miratra.shared.gui library: a text style named in the display's style registry.
package com.miratra.shared.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

import com.miratra.common.gui.TextStyle;

public class ColorKey extends TextStyle {
	private final String name;

	public ColorKey(String name) {
		super(SWT.COLOR_BLACK);
		this.name = name;
	}

	@Override
	public Color getForeground(Display display) {
		Object value = display.getData("style." + name);
		if (value instanceof GuiColor)
			return ((GuiColor) value).getColor();
		return value instanceof Integer ? display.getSystemColor((Integer) value) : super.getForeground(display);
	}
}
