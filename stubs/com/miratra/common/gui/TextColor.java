// Stands in for the maker's com.miratra.common.gui library: the named text colours.
package com.miratra.common.gui;

import org.eclipse.swt.SWT;

public enum TextColor {
	ATTENTION(SWT.COLOR_DARK_RED), WARNING(SWT.COLOR_DARK_YELLOW), DIMMED(SWT.COLOR_GRAY), SECONDARY(SWT.COLOR_DARK_GRAY);

	final int systemColor;

	TextColor(int systemColor) {
		this.systemColor = systemColor;
	}
}
