// Stands in for the maker's com.miratra.common.gui library: a table or tree column that renders and sorts values.
package com.miratra.common.gui;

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
}
