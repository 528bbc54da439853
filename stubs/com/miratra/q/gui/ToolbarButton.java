// Stands in for the maker's com.miratra.q.gui library: a push button that a table adds to its tool bar.
package com.miratra.q.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public final class ToolbarButton {
	private final String toolTip;
	private final Image image;
	private final Runnable action;

	public ToolbarButton(String toolTip, Image image, Runnable action) {
		this.toolTip = toolTip;
		this.image = image;
		this.action = action;
	}

	public ToolItem create(ToolBar toolBar) {
		ToolItem item = new ToolItem(toolBar, SWT.PUSH);
		item.setImage(image);
		item.setToolTipText(toolTip);
		item.addListener(SWT.Selection, event -> action.run());
		return item;
	}
}
