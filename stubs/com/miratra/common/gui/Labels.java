// Stands in for the maker's com.miratra.common.gui library: creates plain and wrapping SWT labels.
package com.miratra.common.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public final class Labels {
	private Labels() {
	}

	public static Label create(String text, Fonts font, Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		label.setFont(font.getFont());
		return label;
	}

	public static Label createWrapping(String text, Fonts font, int width, Composite parent) {
		return createWrappingLabel(text, font.getFont(), width, parent);
	}

	public static Label createWrappingLabel(String text, Font font, int width, Composite parent) {
		Label label = new Label(parent, SWT.WRAP);
		label.setText(text);
		label.setFont(font);
		label.setSize(label.computeSize(width, SWT.DEFAULT));
		return label;
	}
}
