// Stands in for the maker's com.miratra.q.gui library: creates plain SWT composites and tool bars.
package com.miratra.q.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;

public final class WidgetFactory {
	private WidgetFactory() {
	}

	public static ToolBar createToolBar(Composite parent) {
		return new ToolBar(parent, SWT.FLAT | SWT.RIGHT);
	}

	public static Composite createComposite(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);
		return composite;
	}
}
