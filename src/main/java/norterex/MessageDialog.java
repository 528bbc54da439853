/*
 * Builds and shows a modal warning dialog with a message, plain-text details and a button that
 * opens a URL. The two factories build the same dialog. The setters must run before setCallback,
 * which reads them while it builds the shell. setCallback then passes the callback the option the
 * user chose.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * A message with details (links written "[url text]" show as text) and a button opening a web
 * page; setCallback shows it and passes the confirming choice on.
 */
public final class MessageDialog {
	private final String title;
	private final String message;
	private final String details;
	private final String linkLabel;
	private final String url;
	private final boolean confirmIsDefault;
	private final Shell parent;
	private ActionBase cancelAction;
	private String confirmText;
	private Image image;

	private MessageDialog(String title, String message, String details, String linkLabel, String url, boolean confirmIsDefault, Shell parent) {
		this.title = title;
		this.message = message;
		// Each "[target text]" becomes its text, e.g. "[ref Read more]" gives "Read more"; details
		// must not be null, or replaceAll throws.
		this.details = details.replaceAll("\\[\\S+ ([^\\]]+)\\]", "$1");
		this.linkLabel = linkLabel;
		this.url = url;
		this.confirmIsDefault = confirmIsDefault;
		this.parent = parent;
	}

	public static @NotNull MessageDialog confirmEvaluation(String title, String message, String details, String linkLabel, String url, boolean confirmIsDefault, Shell parent) {
		return new MessageDialog(title, message, details, linkLabel, url, confirmIsDefault, parent);
	}

	/** Without a confirm text only the link and cancel buttons show. */
	public static @NotNull MessageDialog warnInstall(String title, String message, String details, String linkLabel, String url, boolean confirmIsDefault, Shell parent) {
		return new MessageDialog(title, message, details, linkLabel, url, confirmIsDefault, parent);
	}

	/**
	 * Only the cancel action is kept; its text becomes the label of the cancel button.
	 */
	public void setActions(@NotNull ActionBase confirm, @NotNull ActionBase cancel) {
		cancelAction = cancel;
	}

	/**
	 * Without a confirm text setCallback makes no confirm button, so the default button falls back
	 * to cancel.
	 */
	public void setConfirmText(@NotNull String text) {
		confirmText = text;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public void setCallback(@NotNull AbstractCallback callback) {
		Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText(title);
		shell.setLayout(new GridLayout(2, false));
		Label icon = new Label(shell, SWT.NONE);
		// With no image set, the system warning icon is shown.
		icon.setImage(image != null ? image : shell.getDisplay().getSystemImage(SWT.ICON_WARNING));
		// The icon spans two rows so that the message and details both sit to its right.
		icon.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, 2));
		WarningDialog.addText(shell, message);
		WarningDialog.addText(shell, details);
		Composite buttons = new Composite(shell, SWT.NONE);
		buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));
		// Three equal columns for link, confirm and cancel; without a confirm button only two of
		// them are filled.
		buttons.setLayout(new GridLayout(3, true));
		// A one-element array lets the button lambdas store the choice. It starts as cancel, so
		// any close that does not go through the confirm button reports OPTION_CANCEL.
		int[] option = {AbstractCallback.OPTION_CANCEL};
		// Program.launch hands the URL to the operating system's default handler and does not
		// change the option.
		WarningDialog.addButton(buttons, linkLabel, () -> Program.launch(url));
		Button confirm = confirmText != null ? WarningDialog.addButton(buttons, confirmText, () -> option[0] = AbstractCallback.OPTION_CONFIRM) : null;
		Button cancel = WarningDialog.addButton(buttons, cancelAction != null ? cancelAction.getText() : "Cancel", () -> { });
		// Confirm becomes the Enter default only when confirmIsDefault is set and a confirm button
		// exists; otherwise it is cancel.
		shell.setDefaultButton(confirmIsDefault && confirm != null ? confirm : cancel);
		shell.pack();
		WarningDialog.runModal(shell);
		// The callback receives whatever value is in option once runModal returns.
		callback.handleOption(option[0]);
	}
}
