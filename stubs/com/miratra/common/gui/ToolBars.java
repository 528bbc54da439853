// Stands in for the maker's com.miratra.common.gui library: creates flat SWT tool bars.
package com.miratra.common.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;

public final class ToolBars {
	private ToolBars() {
	}

	public static ToolBar createToolBar(Composite parent) {
		return new ToolBar(parent, SWT.FLAT | SWT.RIGHT);
	}
}
