/*
 * Holds the texts of a modal dialog and builds a new shell each time open is called. The open
 * method blocks in WarningDialog.runModal until the shell closes, then passes the code of the
 * closing button to the handler. The enableMarkdown method must be called before open for its
 * button texts, extra Cancel button and Markdown rewrite to apply.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/** A message with its details in a scrollable text below; OK (and Cancel with markdown) close it. */
public final class DetailsDialog implements DialogHandle {
	public static final int OK = 0;
	public static final int CANCEL = 1;

	private final String title;
	private final String message;
	private final String details;
	private final boolean plainText;
	private final EdtContext context;
	private ActionBase confirm;
	private ActionBase cancel;

	private DetailsDialog(String title, String message, String details, boolean plainText, EdtContext context) {
		this.title = title;
		this.message = message;
		// Null details become empty, so getDetailsText and setText always get a string.
		this.details = details != null ? details : "";
		this.plainText = plainText;
		this.context = context;
	}

	public static @NotNull DetailsDialog create(String title, String message, String details, boolean plainText, EdtContext context) {
		return new DetailsDialog(title, message, details, plainText, context);
	}

	/** Details that are not plain text are read as Markdown; the buttons come from the actions. */
	public void enableMarkdown(@NotNull ActionBase confirm, @NotNull ActionBase cancel) {
		this.confirm = confirm;
		this.cancel = cancel;
	}

	String getDetailsText() {
		// Until enableMarkdown is called, confirm is null and the details pass through unchanged.
		if (plainText || confirm == null) {
			return details;
		}
		// Links [text](url) become text (url), and ** and backtick marks are dropped: "**See**
		// [docs](x)" becomes "See docs (x)".
		return details.replaceAll("\\[([^\\]]+)\\]\\(([^)]+)\\)", "$1 ($2)").replaceAll("(\\*\\*|`)", "");
	}

	@Override
	public void open(@NotNull DialogResultHandler handler) {
		Shell shell = new Shell(context.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
		shell.setText(title);
		shell.setLayout(new GridLayout(2, false));
		Label icon = new Label(shell, SWT.NONE);
		// The icon is always the system error icon, whatever the message.
		icon.setImage(shell.getDisplay().getSystemImage(SWT.ICON_ERROR));
		Label label = new Label(shell, SWT.WRAP);
		label.setText(message);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Text text = new Text(shell, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		text.setText(getDetailsText());
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		data.widthHint = 500;
		data.heightHint = 200;
		text.setLayoutData(data);
		// Starts as CANCEL, so closing the window from its frame rather than a button reports
		// CANCEL.
		int[] result = {CANCEL};
		// Without enableMarkdown, the OK text comes from Images.getOkImage and no Cancel button is
		// added.
		Button ok = addButton(shell, confirm != null ? confirm.getText() : Images.getOkImage(), result, OK);
		shell.setDefaultButton(ok);
		if (cancel != null) {
			addButton(shell, cancel.getText(), result, CANCEL);
		}
		// The dialog stays registered with the context only while the modal loop runs.
		context.addListener(this);
		shell.pack();
		WarningDialog.runModal(shell);
		context.removeListener(this);
		handler.handleResult(result[0]);
	}

	private static Button addButton(Shell shell, String label, int[] result, int value) {
		Button button = new Button(shell, SWT.PUSH);
		button.setText(label);
		// Only the OK cell grabs spare width; each button aligns to its cell's end.
		button.setLayoutData(new GridData(SWT.END, SWT.CENTER, value == OK, false));
		// The shared array lets the listener record the button's value before closing the shell.
		button.addListener(SWT.Selection, e -> {
			result[0] = value;
			shell.close();
		});
		return button;
	}
}
