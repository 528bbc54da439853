package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The button row at the bottom of a dialog. A push button shows its action's text ('&' as such)
 * and enabled state and follows their changes; choosing it performs the action. Cancel sits left of the
 * affirmations except on Windows; check boxes sit at the left end.
 */
public final class ButtonBar {
	private final Composite composite;
	private final GridLayout layout = new GridLayout(0, false);

	public ButtonBar(@NotNull Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		layout.marginWidth = 0;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}

	public @NotNull Composite getControl() {
		return composite;
	}

	public @NotNull Button addButton(@NotNull ActionBase action, @NotNull ButtonType type) {
		Button button = newButton(SWT.PUSH);
		button.setText(Images.label(action.getText()));
		button.setEnabled(action.isActionEnabled());
		GridData data = new GridData(SWT.END, SWT.CENTER, false, false);
		data.widthHint = Math.max(80, button.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
		button.setLayoutData(data);
		ActionPropertyListener update = property -> {
			if (!button.isDisposed()) {
				button.setText(Images.label(action.getText()));
				button.setEnabled(action.isActionEnabled());
			}
		};
		action.addPropertyListener(update);
		button.addListener(SWT.Dispose, e -> action.removePropertyListener(update));
		button.addListener(SWT.Selection, e -> {
			if (action.isActionEnabled()) {
				action.invoke();
			}
		});
		if (type == ButtonType.CANCEL && !Platform.isWindows()) {
			Control first = firstPushButton();
			if (first != null && first != button) {
				button.moveAbove(first);
			}
		}
		return button;
	}

	/** Adds a check box with the label at the left end of the bar. */
	public @NotNull Button addButton(@NotNull String label) {
		Button box = newButton(SWT.CHECK);
		box.setText(label);
		box.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
		box.moveAbove(null);
		return box;
	}

	private Button newButton(int style) {
		layout.numColumns++;
		return new Button(composite, style);
	}

	private Control firstPushButton() {
		for (Control child : composite.getChildren()) {
			if ((child.getStyle() & SWT.PUSH) != 0) {
				return child;
			}
		}
		return null;
	}
}
