// Stands in for the maker's com.miratra.base.gui library: creates plain SWT panels.
package com.miratra.base.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public final class GuiFactory {
	private GuiFactory() {
	}

	public static Composite createPanel(Composite parent) {
		return new Composite(parent, SWT.NONE);
	}
}
