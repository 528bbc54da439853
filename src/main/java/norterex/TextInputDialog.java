/*
 * Dialog with a single labeled input whose boolean value becomes the confirmed result. The
 * constructor sets the shared title and renames the default action. createControl builds the
 * input, and onConfirm copies its value before the base confirm runs. Until then isConfirmed
 * returns false.
 */
package norterex;

import com.miratra.common.gui.Composites;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class TextInputDialog extends BaseDialog {
	private final String label;
	private LabeledInput textField;
	private boolean confirmed;

	public TextInputDialog(String message, String description, String label, EdtContext context) {
		super(2144, message, description, context);
		if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		} else {
			this.label = label;
			this.setTitle(Titles.getTitle());
			// The default action's button shows the rename hint text as its title.
			this.getDefaultAction().setTitle(RefTexts.getRenameHint());
		}
	}

	@Override
	protected Control createControl(Composite parent) {
		if (parent == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		Composite composite = Composites.createComposite(parent);
		this.textField = new LabeledInput(this.label, composite);
		LayoutBuilder.create(this.textField.getControl());
		this.textField.setAction(UiTransaction.getDefault());
		return composite;
	}

	@Override
	protected void onConfirm() {
		this.confirmed = this.textField.getValue();
		super.onConfirm();
	}

	public boolean isConfirmed() {
		return this.confirmed;
	}
}
