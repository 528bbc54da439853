/*
 * Builds its own modal shell with a wrapped message, a text field prefilled with the old name, and
 * an error line. OK runs the subclass's validateInput on the trimmed text, and only when that
 * passes does it store the text and close the shell. After WarningDialog.runModal returns, the
 * callback is confirmed only if a value was stored, so Cancel or closing the window leaves
 * getValue null.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for a new name in place of an old one; OK only passes once validateInput accepts the
 * entered name, else the reason is shown.
 */
abstract class NameDialog {
	private final String oldName;
	private final String title;
	private final String message;
	private final String details;
	private final EdtContext context;
	private String value;

	NameDialog(String oldName, String title, String message, String details, EdtContext context) {
		this.oldName = oldName;
		this.title = title;
		this.message = message;
		this.details = details;
		this.context = context;
	}

	protected abstract void validateInput(String newName, String oldName) throws ValidationException;

	String getValue() {
		return value;
	}

	void open(AbstractCallback callback) {
		final Shell shell = new Shell(Dialogs.getParentShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText(title);
		shell.setLayout(new GridLayout(2, false));
		final Label label = new Label(shell, SWT.WRAP);
		label.setText(message + "\n" + details);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		final Text field = new Text(shell, SWT.BORDER);
		// A null old name starts the field empty.
		field.setText(oldName != null ? oldName : "");
		field.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		final Label error = new Label(shell, SWT.NONE);
		error.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		final Button ok = new Button(shell, SWT.PUSH);
		ok.setText("OK");
		final Button cancel = new Button(shell, SWT.PUSH);
		cancel.setText("Cancel");
		ok.addListener(SWT.Selection, e -> {
			try {
				validateInput(field.getText().trim(), oldName);
				value = field.getText().trim();
				shell.close();
			}
			catch (ValidationException ex) {
				// A ValidationException without a message still shows a generic prompt, and the
				// layout is redone so the new error text gets its size.
				error.setText(ex.getMessage() != null ? ex.getMessage() : "Enter a new name.");
				shell.layout(true);
			}
		});
		cancel.addListener(SWT.Selection, e -> shell.close());
		shell.setDefaultButton(ok);
		// The width is fixed at 420 pixels; the height is whatever the wrapped label and the
		// controls need at that width.
		shell.setSize(420, shell.computeSize(420, SWT.DEFAULT).y);
		WarningDialog.runModal(shell);
		if (value != null) {
			callback.handleOption(AbstractCallback.OPTION_CONFIRM);
		}
	}
}
