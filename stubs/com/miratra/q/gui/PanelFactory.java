// Stands in for the maker's com.miratra.q.gui library: creates a form panel with label and field columns.
package com.miratra.q.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public final class PanelFactory {
	private PanelFactory() {
	}

	public static Composite createPanel(Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new GridLayout(2, false));
		return panel;
	}
}
