// Stands in for the maker's com.miratra.q.gui library: a key stroke (SWT modifier mask plus key code) for menus.
package com.miratra.q.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MenuItem;

public class Accelerator {
	private final int modifiers;
	private final int key;

	protected Accelerator(int modifiers, int key) {
		this.modifiers = modifiers;
		this.key = key;
	}

	public static Accelerator create(int modifiers, int key) {
		return new Accelerator(modifiers, key);
	}

	/** The SWT accelerator value, as MenuItem.setAccelerator takes it. */
	public int getValue() {
		return modifiers | key;
	}

	/** Sets the accelerator on the item and shows it after a tab in the item's text. */
	public void applyTo(MenuItem item) {
		item.setAccelerator(getValue());
		String text = item.getText();
		int tab = text.indexOf('\t');
		item.setText((tab >= 0 ? text.substring(0, tab) : text) + '\t' + toString());
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if ((modifiers & SWT.CTRL) != 0) sb.append("Ctrl+");
		if ((modifiers & SWT.ALT) != 0) sb.append("Alt+");
		if ((modifiers & SWT.SHIFT) != 0) sb.append("Shift+");
		if ((modifiers & SWT.COMMAND) != 0) sb.append("Cmd+");
		if (key == SWT.CR) return sb + "Enter";
		if (key == SWT.DEL) return sb + "Del";
		if (key == SWT.BS) return sb + "Backspace";
		if (key == SWT.INSERT) return sb + "Insert";
		if (key == SWT.TAB) return sb + "Tab";
		if (key >= SWT.ARROW_UP && key <= SWT.ARROW_RIGHT) return sb + new String[] { "Up", "Down", "Left", "Right" }[key - SWT.ARROW_UP];
		if (key == SWT.PAGE_UP) return sb + "PgUp";
		if (key == SWT.PAGE_DOWN) return sb + "PgDn";
		if (key >= SWT.F1 && key <= SWT.F20) return sb + "F" + (key - SWT.F1 + 1);
		return sb.append(Character.toUpperCase((char)key)).toString();
	}
}
