// Stands in for the maker's com.miratra.common.gui library: labels and indents in detail texts.
package com.miratra.common.gui;

import org.eclipse.swt.SWT;

public final class DetailText {
	private DetailText() {
	}

	public static void appendLabel(String label, StyledText text) {
		text.appendStyled(label + ": ", new TextStyle(SWT.COLOR_DARK_GRAY));
	}

	public static void appendIndent(StyledText text) {
		text.append("    ");
	}
}
