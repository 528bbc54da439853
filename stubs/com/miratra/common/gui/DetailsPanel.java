// Stands in for the maker's com.miratra.common.gui library: a read-only styled text view for details.
package com.miratra.common.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class DetailsPanel implements View {
	private final StyledText text;

	public DetailsPanel(Composite parent) {
		text = new StyledText(parent, SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
	}

	public void setText(StyledTextBuilder content) {
		content.applyTo(text);
	}

	@Override
	public Control getControl() {
		return text;
	}
}
