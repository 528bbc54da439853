// Stands in for the maker's com.miratra.q.gui library: the rows and cell texts that feed an SWT Table.
package com.miratra.q.gui;

import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public interface DataModel {
	int getRowCount();

	String getText(int row, int column);

	/** Replaces the table's items with the model's rows. */
	default void fill(Table table) {
		table.removeAll();
		int columns = Math.max(1, table.getColumnCount());
		for (int row = 0; row < getRowCount(); row++) {
			TableItem item = new TableItem(table, 0);
			for (int column = 0; column < columns; column++) {
				item.setText(column, getText(row, column));
			}
		}
	}
}
