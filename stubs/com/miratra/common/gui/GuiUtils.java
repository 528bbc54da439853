// Stands in for the maker's com.miratra.common.gui library: creates plain SWT composites.
package com.miratra.common.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public final class GuiUtils {
	private GuiUtils() {
	}

	public static Composite createComposite(Composite parent) {
		return new Composite(parent, SWT.NONE);
	}
}
