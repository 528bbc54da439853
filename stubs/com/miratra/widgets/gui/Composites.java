// Stands in for the maker's com.miratra.widgets.gui library: creates plain SWT composites.
package com.miratra.widgets.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public final class Composites {
	private Composites() {
	}

	public static Composite create(Composite parent) {
		return new Composite(parent, SWT.NONE);
	}
}
