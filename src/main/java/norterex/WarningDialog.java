/*
 * Builds and runs a modal SWT warning with a warning icon, three wrapped text labels and two
 * buttons. All three public constructors end in the private one, which keeps every field. show,
 * open and setCallback each block in ask until the dialog's shell is disposed, then pass the
 * choice to the callback unless it was Cancel. setDefaultOption takes effect only if called before
 * the dialog opens.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A modal warning with a message, details, a confirming button and Cancel. */
public class WarningDialog {
	private final String title;
	private final String message;
	private final String details;
	private final String confirmLabel;
	private final boolean cancelIsDefault;
	private final String hint;
	private final EdtContext context;
	private final Shell parent;
	/**
	 * Zero, the default, leaves the confirming button enabled from the start; only values above
	 * zero delay it.
	 */
	private int confirmDelaySeconds;

	public WarningDialog(String title, String message, String details, String confirmLabel, boolean cancelIsDefault,
	                     @Nullable String hint, @NotNull EdtContext context) {
		this(title, message, details, confirmLabel, cancelIsDefault, hint, context, null);
	}

	public WarningDialog(String title, String message, String details, String confirmLabel, boolean cancelIsDefault,
	                     @Nullable String hint, @NotNull Shell parent) {
		this(title, message, details, confirmLabel, cancelIsDefault, hint, null, parent);
	}

	public WarningDialog(Shell parent, String message, String details, String confirmLabel, boolean cancelIsDefault,
	                     @Nullable String hint, @NotNull EdtContext context) {
		// The dialog takes the parent shell's own title as its title.
		this(parent.getText(), message, details, confirmLabel, cancelIsDefault, hint, context, parent);
	}

	private WarningDialog(String title, String message, String details, String confirmLabel, boolean cancelIsDefault,
	                      String hint, EdtContext context, Shell parent) {
		this.title = title;
		this.message = message;
		this.details = details;
		this.confirmLabel = confirmLabel;
		this.cancelIsDefault = cancelIsDefault;
		this.hint = hint;
		this.context = context;
		this.parent = parent;
	}

	/** Keeps the confirming button disabled for the given seconds after opening. */
	public void setDefaultOption(int confirmDelaySeconds) {
		this.confirmDelaySeconds = confirmDelaySeconds;
	}

	public void setCallback(@NotNull AbstractCallback callback) {
		show(callback);
	}

	public void open(@NotNull AbstractCallback callback) {
		show(callback);
	}

	/** Blocks on the display thread until the user chooses, then passes the option to the callback. */
	public void show(@NotNull AbstractCallback callback) {
		int option = ask();
		if (option != AbstractCallback.OPTION_CANCEL) {
			callback.handleOption(option);
		}
	}

	private int ask() {
		// A given parent shell wins over the context's shell; with neither, the dialog gets no
		// owner and opens on the default display.
		Shell owner = parent != null ? parent : context != null ? context.getShell() : null;
		Display display = owner != null ? owner.getDisplay() : Display.getDefault();
		Shell shell = owner != null ? new Shell(owner, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL) : new Shell(display, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText(title != null ? title : "");
		shell.setLayout(new GridLayout(2, false));
		Label icon = new Label(shell, SWT.NONE);
		icon.setImage(display.getSystemImage(SWT.ICON_WARNING));
		// The icon spans three rows, so the message, details and hint labels stack beside it in
		// the second column.
		icon.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, 3));
		addText(shell, message);
		addText(shell, details);
		addText(shell, hint);
		Composite buttons = new Composite(shell, SWT.NONE);
		buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));
		buttons.setLayout(new GridLayout(2, true));
		// A one-element array lets the button lambdas write the choice; it starts as Cancel, so
		// closing the window without a button also counts as Cancel.
		int[] result = {AbstractCallback.OPTION_CANCEL};
		Button confirm = addButton(buttons, confirmLabel, () -> result[0] = AbstractCallback.OPTION_CONFIRM);
		Button cancel = addButton(buttons, "Cancel", () -> result[0] = AbstractCallback.OPTION_CANCEL);
		// The default button is the one that Enter presses.
		shell.setDefaultButton(cancelIsDefault ? cancel : confirm);
		if (confirmDelaySeconds > 0) {
			confirm.setEnabled(false);
			// timerExec takes milliseconds, so 3 seconds becomes 3000; the timer can fire after
			// the dialog has closed, hence the disposed check.
			display.timerExec(confirmDelaySeconds * 1000, () -> {
				if (!confirm.isDisposed()) {
					confirm.setEnabled(true);
				}
			});
		}
		shell.pack();
		runModal(shell);
		// runModal returns only once the shell is disposed, so by now a button has set the choice
		// or it is still Cancel.
		return result[0];
	}

	/** Opens the shell and dispatches events until it is closed. */
	static void runModal(Shell shell) {
		Display display = shell.getDisplay();
		shell.open();
		while (!shell.isDisposed()) {
			// readAndDispatch returns false when no event is waiting, and the thread then sleeps
			// until the next one arrives.
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	static void addText(Shell shell, String text) {
		Label label = new Label(shell, SWT.WRAP);
		label.setText(text != null ? text : "");
		GridData data = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		// Without this hint a wrapping label would widen the dialog to its longest line; with it,
		// the text wraps at about 400 pixels.
		data.widthHint = 400;
		label.setLayoutData(data);
	}

	/** A button that runs choice and closes the dialog. */
	static Button addButton(Composite parent, String text, Runnable choice) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		button.addListener(SWT.Selection, e -> {
			// The choice is written before the shell is disposed, so the result is set when the
			// event loop in runModal ends.
			choice.run();
			button.getShell().dispose();
		});
		return button;
	}
}
