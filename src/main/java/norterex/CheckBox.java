package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/** A check box with its label. */
public final class CheckBox {
	private final Button button;

	public CheckBox(String label, Composite parent) {
		button = new Button(parent, SWT.CHECK);
		button.setText(label);
	}

	public boolean isSelected() {
		return button.getSelection();
	}

	public void setSelected(boolean selected) {
		button.setSelection(selected);
	}

	public Control getControl() {
		return button;
	}

	/** Adds the check box to the transaction the dialog's controls are built in. */
	public void bind(UiTransaction transaction) {
		transaction.add(button);
	}
}
