// Stands in for the maker's com.miratra.shared.gui library: an RGB colour value.
package com.miratra.shared.gui;

import org.eclipse.swt.graphics.Color;

public final class GuiColor {
	public static final GuiColor AHEAD = new GuiColor(224, 128, 0);
	public static final GuiColor BEHIND = new GuiColor(0, 160, 0);
	public static final GuiColor ANCHOR = new GuiColor(255, 0, 0);
	public static final GuiColor COMMON = new GuiColor(128, 128, 128);
	public static final GuiColor MERGE_TEXT = new GuiColor(96, 96, 96);

	private final Color color;

	public GuiColor(int red, int green, int blue) {
		color = new Color(red, green, blue);
	}

	public Color getColor() {
		return color;
	}
}
