/*
 * Builds a modal SWT shell whose area shows an icon, a heading and a message, with a button bar
 * underneath. Each button's action calls buttonPressed with its id, which records the id and
 * closes the shell. show runs the modal loop and then passes the recorded id to the callback. The
 * widgets are added to a UiTransaction that is committed before the shell opens.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A modal question with an icon, a heading, a message and buttons. Subclasses add content under
 * the message and their own buttons; a button's id reaches buttonPressed and the callback.
 */
public class ConfirmationDialog {
	public static final DialogType QUESTION = DialogType.QUESTION;

	private final DialogType type;
	private final String title;
	private final String label;
	private final String message;
	private final EdtContext context;
	private Shell shell;
	/**
	 * Holds the id of the last pressed button; show sets it back before each run.
	 */
	private int result = AbstractCallback.OPTION_CANCEL;

	public ConfirmationDialog(@NotNull DialogType type, String title, String label, String message, @NotNull EdtContext context) {
		this.type = type;
		this.title = title;
		this.label = label;
		this.message = message;
		this.context = context;
	}

	protected Control createDialogArea(Composite parent, int style, UiTransaction transaction) {
		Composite area = new Composite(parent, style);
		area.setLayout(new GridLayout(2, false));
		Label icon = new Label(area, SWT.NONE);
		icon.setImage(parent.getDisplay().getSystemImage(type.getIcon()));
		// The icon fills one cell spanning two rows, so the heading and the message sit one above
		// the other beside it.
		icon.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, 2));
		for (String text : new String[] {label, message}) {
			Label line = new Label(area, SWT.WRAP);
			line.setText(text != null ? text : "");
			GridData data = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
			// The width hint limits both labels to 400 pixels, so long text wraps instead of
			// widening the dialog.
			data.widthHint = 400;
			line.setLayoutData(data);
		}
		transaction.add(area);
		return area;
	}

	/** Adds the buttons and returns the default one. */
	protected Button createButtons(@NotNull ButtonBar buttonBar, @NotNull UiTransaction transaction) {
		Button ok = addButton("OK", AbstractCallback.OPTION_CONFIRM, ButtonType.AFFIRMATION, buttonBar, transaction);
		// Cancel gets id -1, which fails the result > 0 check in show and so never reaches the
		// callback.
		addButton(Images.getCancelLabel(), -1, ButtonType.CANCEL, buttonBar, transaction);
		return ok;
	}

	protected Button addButton(@NotNull String text, final int id, @NotNull ButtonType buttonType, @NotNull ButtonBar buttonBar, @Nullable UiTransaction transaction) {
		Button button = buttonBar.addButton(new ActionBase(text) {
			@Override
			protected void runAction() {
				buttonPressed(id);
			}
		}, buttonType);
		if (transaction != null) {
			transaction.add(button);
		}
		return button;
	}

	/** Records the choice and closes the dialog. */
	protected void buttonPressed(int buttonId) {
		result = buttonId;
		// Closing the shell ends the modal loop in show, which then reads result.
		shell.close();
	}

	/** Blocks until the user chooses, then passes the button id on; cancel (-1) is not passed. */
	public void show(@NotNull AbstractCallback callback) {
		Shell owner = context.getShell();
		Display display = owner != null ? owner.getDisplay() : Display.getDefault();
		// With no owner the dialog gets its own top-level shell on the default display; either way
		// it is application-modal.
		shell = owner != null ? new Shell(owner, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL) : new Shell(display, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText(title != null ? title : "");
		shell.setLayout(new GridLayout(1, false));
		// Both the area and the buttons register their widgets in this transaction, which is
		// committed once all of them exist.
		UiTransaction transaction = UiTransaction.begin();
		createDialogArea(shell, SWT.NONE, transaction).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		ButtonBar buttonBar = new ButtonBar(shell);
		Button defaultButton = createButtons(buttonBar, transaction);
		transaction.commit();
		if (defaultButton != null) {
			shell.setDefaultButton(defaultButton);
		}
		// Set before opening, so closing the window without pressing a button leaves the cancel
		// value behind.
		result = AbstractCallback.OPTION_CANCEL;
		shell.pack();
		WarningDialog.runModal(shell);
		// Only positive ids are passed on; for example, OK passes OPTION_CONFIRM, while -1 passes
		// nothing.
		if (result > 0) {
			callback.handleOption(result);
		}
	}
}
