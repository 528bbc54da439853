// Stands in for the maker's com.miratra.q.gui library: writes one cell of an SWT Table row.
package com.miratra.q.gui;

import org.eclipse.swt.widgets.TableItem;

public final class CellWriter {
	private final TableItem item;
	private final int column;

	public CellWriter(TableItem item, int column) {
		this.item = item;
		this.column = column;
	}

	public void setText(String text) {
		item.setText(column, text != null ? text : "");
	}
}
