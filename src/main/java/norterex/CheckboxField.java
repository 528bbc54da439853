/*
 * Builds a one-column composite holding a check box with the hint created underneath it. The
 * composite is exposed as the control to lay out and register.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A check box with a hint below it.
 */
final class CheckboxField {
	private final Composite control;
	private final Button button;

	CheckboxField(@NotNull String label, @NotNull Hint hint, @NotNull Composite parent) {
		control = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		// Zero margins keep the box aligned with controls outside the composite.
		layout.marginWidth = layout.marginHeight = 0;
		control.setLayout(layout);
		button = new Button(control, SWT.CHECK);
		button.setText(label);
		hint.create(control);
	}

	boolean isSelected() {
		return button.getSelection();
	}

	void setSelected(boolean selected) {
		button.setSelection(selected);
	}

	@NotNull
	Control getControl() {
		return control;
	}

	/**
	 * Registers the whole composite, so the hint is handled together with the box.
	 */
	void attach(@NotNull UiTransaction transaction) {
		transaction.add(control);
	}
}
