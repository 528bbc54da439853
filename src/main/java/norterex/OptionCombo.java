/*
 * Builds a borderless two-column composite holding a label and a two-item combo, and maps the
 * boolean setting onto the selection index: index 0 means the first entry, and any other index the
 * second.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * A labelled choice between two entries of a settings page, stored as a boolean: true for the
 * first entry.
 */
final class OptionCombo {
	private final Composite control;
	private final Combo combo;

	private OptionCombo(@NotNull String label, @NotNull String first, @NotNull String second, boolean readOnly, @NotNull Composite parent) {
		control = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = layout.marginHeight = 0;
		control.setLayout(layout);
		new Label(control, SWT.NONE).setText(label + ":");
		// With DROP_DOWN the user may type text. isFirstSelected is true only for index 0, so no
		// selection (-1) counts as the second entry.
		combo = new Combo(control, readOnly ? SWT.READ_ONLY : SWT.DROP_DOWN);
		combo.setItems(first, second);
		// Starts on the first entry, so a new combo reads as true.
		combo.select(0);
	}

	static @NotNull OptionCombo create(@NotNull String label, @NotNull String first, @NotNull String second, boolean readOnly, @NotNull Composite parent) {
		return new OptionCombo(label, first, second, readOnly, parent);
	}

	boolean isFirstSelected() {
		return combo.getSelectionIndex() == 0;
	}

	void setFirstSelected(boolean first) {
		combo.select(first ? 0 : 1);
	}

	@NotNull
	public Control getControl() {
		return control;
	}

	void apply(@NotNull UiTransaction transaction) {
		transaction.add(control);
	}
}
