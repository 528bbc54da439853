// Stands in for the maker's com.miratra.q.gui library: colours and font style for a run of text.
package com.miratra.q.gui;

import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Color;

public final class Style {
	private final Color foreground;
	private final Color background;
	private final int fontStyle;

	public Style(Color foreground, Color background, int fontStyle) {
		this.foreground = foreground;
		this.background = background;
		this.fontStyle = fontStyle;
	}

	public StyleRange toRange(int start, int length) {
		StyleRange range = new StyleRange(start, length, foreground, background);
		range.fontStyle = fontStyle;
		return range;
	}
}
