// Stands in for the maker's com.miratra.common.gui library: a table or tree column that renders and sorts values.
package com.miratra.common.gui;

import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;

public abstract class GuiColumn {
	private final String label;

	protected GuiColumn(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	protected abstract void render(Object value, GuiCell cell);

	public abstract int compare(Object left, Object right, boolean ascending);

	/** The value's icon, null for none. */
	public GuiIcon getIcon(Object value) {
		return null;
	}

	/** Renders the value into the item's cell of this column. */
	public void fill(Item item, int column, Object value) {
		render(value, new GuiCell(item, column));
		GuiIcon icon = getIcon(value);
		if (icon == null)
			return;
		if (item instanceof TableItem)
			((TableItem) item).setImage(column, icon.getImage());
		else
			((TreeItem) item).setImage(column, icon.getImage());
	}
}
