// Stands in for the maker's com.miratra.common.gui library: a text colour given as an SWT system colour.
package com.miratra.common.gui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class TextStyle {
	private final int systemColor;

	public TextStyle(int systemColor) {
		this.systemColor = systemColor;
	}

	public TextStyle(TextColor color) {
		this(color.systemColor);
	}

	public Color getForeground(Display display) {
		return display.getSystemColor(systemColor);
	}
}
