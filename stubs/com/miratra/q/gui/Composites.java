// Stands in for the maker's com.miratra.q.gui library: creates a composite whose children fill it top to bottom.
package com.miratra.q.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public final class Composites {
	private Composites() {
	}

	public static Composite create(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		FillLayout layout = new FillLayout(SWT.VERTICAL);
		layout.spacing = 5;
		composite.setLayout(layout);
		return composite;
	}
}
