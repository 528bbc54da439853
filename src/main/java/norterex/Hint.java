package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * A note shown below a field; its text may be set before or after the field is built.
 */
final class Hint {
	private String text = "";
	private Label label;

	void setText(@NotNull String text) {
		this.text = text;
		if (label != null) {
			label.setText(text);
			label.getParent().layout(true);
		}
	}

	@NotNull
	Label create(@NotNull Composite parent) {
		label = new Label(parent, SWT.WRAP);
		label.setText(text);
		return label;
	}
}
