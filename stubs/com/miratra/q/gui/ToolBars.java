// Stands in for the maker's com.miratra.q.gui library: creates the flat tool bar of a view.
package com.miratra.q.gui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;

public final class ToolBars {
	private ToolBars() {
	}

	public static ToolBar create(Composite parent) {
		return WidgetFactory.createToolBar(parent);
	}
}
