// Stands in for the maker's com.miratra.common.gui library: the default and secondary (smaller) fonts.
package com.miratra.common.gui;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

public final class Fonts {
	private static Fonts secondary;
	private final Font font;

	Fonts(Font font) {
		this.font = font;
	}

	public Font getFont() {
		return font != null ? font : Display.getDefault().getSystemFont();
	}

	public static Fonts getDefault() {
		return Dispatch.getFonts();
	}

	public static synchronized Fonts getSecondary() {
		if (secondary == null) {
			FontData data = Display.getDefault().getSystemFont().getFontData()[0];
			data.setHeight(Math.max(6, data.getHeight() - 1));
			secondary = new Fonts(new Font(Display.getDefault(), data));
		}
		return secondary;
	}
}
