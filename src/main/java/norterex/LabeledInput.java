package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A labelled check box.
 */
final class LabeledInput {
	private final Button button;

	LabeledInput(String label, Composite parent) {
		button = new Button(parent, SWT.CHECK);
		button.setText(label);
	}

	Control getControl() {
		return button;
	}

	boolean getValue() {
		return button.getSelection();
	}

	void setSelected(boolean selected) {
		button.setSelection(selected);
	}

	/** Adds the check box to the transaction that the dialog's controls are built in. */
	void setAction(UiTransaction transaction) {
		transaction.add(button);
	}
}
