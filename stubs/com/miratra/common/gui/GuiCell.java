// Stands in for the maker's com.miratra.common.gui library: one cell of an SWT table or tree item.
package com.miratra.common.gui;

import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;

public final class GuiCell {
	private final Item item;
	private final int column;

	public GuiCell(Item item, int column) {
		this.item = item;
		this.column = column;
	}

	public void setText(String text) {
		if (item instanceof TableItem)
			((TableItem) item).setText(column, text);
		else
			((TreeItem) item).setText(column, text);
	}
}
