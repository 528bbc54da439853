// Stands in for the maker's com.miratra.q.gui library: a labeled, editable SWT Combo stored under a key.
package com.miratra.q.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ComboField {
	private final String key;
	private final String label;
	private Combo combo;

	public ComboField(String key, String label) {
		this.key = key;
		this.label = label;
	}

	public Combo create(Composite parent, String[] items) {
		new Label(parent, SWT.NONE).setText(label + ":");
		combo = new Combo(parent, SWT.DROP_DOWN);
		combo.setItems(items);
		return combo;
	}

	public String getKey() {
		return key;
	}

	public String getText() {
		return combo != null ? combo.getText() : "";
	}

	/** Clears the entered text, once the combo exists. */
	public void reset() {
		if (combo != null) {
			combo.setText("");
		}
	}
}
