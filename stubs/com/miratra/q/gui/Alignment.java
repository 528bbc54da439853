// Stands in for the maker's com.miratra.q.gui library: the alignment of a table column, as SWT style bits.
package com.miratra.q.gui;

import org.eclipse.swt.SWT;

public enum Alignment {
	LEFT(SWT.LEFT), CENTER(SWT.CENTER), RIGHT(SWT.RIGHT);

	private final int style;

	Alignment(int style) {
		this.style = style;
	}

	public int getStyle() {
		return style;
	}
}
