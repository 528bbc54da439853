package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** A labelled check box as a control of its own. */
public class CheckboxControl extends Composite {
	private final Button button;

	public CheckboxControl(@NotNull String label, @NotNull Composite parent) {
		super(parent, SWT.NONE);
		setLayout(new FillLayout());
		button = new Button(this, SWT.CHECK);
		button.setText(label);
	}

	public void setSelected(boolean selected) {
		button.setSelection(selected);
	}

	public boolean isSelected() {
		return button.getSelection();
	}

	/** Lets the transaction hold back drawing until the dialog is built. */
	public void initialize(@NotNull UiTransaction transaction) {
		transaction.add(this);
	}
}
