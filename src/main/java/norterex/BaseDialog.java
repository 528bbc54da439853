package norterex;

import com.miratra.common.gui.UiContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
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
 * A modal dialog with a title area (heading, message, image), the content a subclass creates and
 * a button bar, OK and Cancel unless the subclass adds its own buttons. As an EdtContext it is the
 * context of the dialogs opened over it. Subclasses override the one hook they need: the content
 * passes down createDialogArea, createContents, createContent, createControl; OK passes down
 * okPressed, onOk, save, prepareData, onConfirm, openSelectedRepository, then closes; closing passes
 * down close, handleClose, onClose.
 */
public abstract class BaseDialog implements EdtContext {
	public static final int OK = AbstractCallback.OPTION_CONFIRM;
	public static final int CANCEL = AbstractCallback.OPTION_CANCEL;

	private final int style;
	private final String message;
	private final Image image;
	private final EdtContext parent;
	private final ActionBase okAction;
	private final ActionBase cancelAction;
	private final TitleArea titleArea;
	/** The transaction the content and buttons are built in; open while the dialog is built. */
	protected UiTransaction transaction;
	protected UiTransaction controlGroup;
	private String shellTitle = "";
	private String sizeKey;
	private int width;
	private int height;
	private UiContext boundsStore;
	private Shell shell;
	private Label messageLabel;
	private Button defaultButton;
	private int returnCode = CANCEL;

	protected BaseDialog(int style, String heading, String message, @NotNull EdtContext parent) {
		this(style, heading, message, null, parent);
	}

	protected BaseDialog(int style, String heading, String message, @Nullable Image image, @NotNull EdtContext parent) {
		this.style = style;
		this.message = message;
		this.image = image;
		this.parent = parent;
		this.titleArea = new TitleArea(heading);
		okAction = new ActionBase("OK") {
			@Override
			protected void perform() {
				okPressed();
			}
		};
		cancelAction = new ActionBase(Images.getCancelLabel()) {
			@Override
			protected void perform() {
				close(CANCEL);
			}
		};
	}

	/** Shows the dialog and blocks until it is closed; returns the code it was closed with. */
	public int open() {
		Shell owner = parent.getShell();
		shell = owner != null && !owner.isDisposed() ? new Shell(owner, style) : new Shell(Display.getDefault(), style);
		shell.setText(shellTitle);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = layout.marginHeight = 0;
		shell.setLayout(layout);
		shell.addListener(SWT.Close, e -> {
			e.doit = false;
			close(CANCEL);
		});
		transaction = controlGroup = UiTransaction.begin();
		try {
			createTitleArea();
			Composite area = new Composite(shell, SWT.NONE);
			FillLayout fill = new FillLayout();
			fill.marginWidth = fill.marginHeight = 10;
			area.setLayout(fill);
			area.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			createDialogArea(area);
			Composite bottom = new Composite(shell, SWT.NONE);
			GridLayout bottomLayout = new GridLayout(1, false);
			bottomLayout.marginWidth = 10;
			bottom.setLayout(bottomLayout);
			bottom.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			createButtons(new ButtonBar(bottom));
		} finally {
			transaction.commit();
		}
		initShell(shell);
		setInitialFocus();
		placeShell(owner);
		WarningDialog.runModal(shell);
		return returnCode;
	}

	/** Opens the dialog; unless it was cancelled, the callback gets the code it was closed with. */
	public void show(@NotNull AbstractCallback callback) {
		int code = open();
		if (code != CANCEL) {
			callback.handleOption(code);
		}
	}

	public void open(@NotNull AbstractCallback callback) {
		show(callback);
	}

	public void setOkCallback(@NotNull AbstractCallback callback) {
		show(callback);
	}

	private void createTitleArea() {
		Composite top = new Composite(shell, SWT.NONE);
		top.setLayout(new GridLayout(2, false));
		top.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		Label heading = new Label(top, SWT.NONE);
		heading.setText(titleArea.title != null ? titleArea.title : "");
		FontData data = heading.getFont().getFontData()[0];
		Font bold = new Font(heading.getDisplay(), data.getName(), data.getHeight(), SWT.BOLD);
		heading.setFont(bold);
		heading.addListener(SWT.Dispose, e -> bold.dispose());
		heading.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		titleArea.label = heading;
		Label icon = new Label(top, SWT.NONE);
		icon.setImage(image);
		icon.setLayoutData(new GridData(SWT.END, SWT.BEGINNING, false, false, 1, 2));
		messageLabel = new Label(top, SWT.WRAP);
		GridData messageData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		messageData.widthHint = 400;
		messageLabel.setLayoutData(messageData);
		showInitialMessage();
		new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}

	private void placeShell(Shell owner) {
		Rectangle stored = boundsStore != null && sizeKey != null ? boundsStore.getBounds(sizeKey) : null;
		if (stored != null) {
			shell.setBounds(stored);
			return;
		}
		// The width and height asked for are the least size; the content may need more.
		int natural = Math.min(shell.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, shell.getDisplay().getPrimaryMonitor().getClientArea().width);
		Point size = shell.computeSize(Math.max(width, natural), SWT.DEFAULT);
		size.y = Math.max(size.y, height);
		Rectangle area = owner != null && !owner.isDisposed() ? owner.getBounds() : shell.getDisplay().getPrimaryMonitor().getClientArea();
		// Kept on the screen, also over a small or hidden owner.
		Rectangle screen = shell.getDisplay().getPrimaryMonitor().getClientArea();
		size.x = Math.min(size.x, screen.width);
		size.y = Math.min(size.y, screen.height);
		int x = Math.max(screen.x, Math.min(area.x + (area.width - size.x) / 2, screen.x + screen.width - size.x));
		int y = Math.max(screen.y, Math.min(area.y + (area.height - size.y) / 2, screen.y + screen.height - size.y));
		shell.setBounds(x, y, size.x, size.y);
	}

	protected @NotNull Control createDialogArea(@NotNull Composite parent) {
		return createContents(parent);
	}

	protected @NotNull Control createContents(@NotNull Composite parent) {
		return createContent(parent);
	}

	protected @NotNull Control createContent(@NotNull Composite parent) {
		return createControl(parent);
	}

	/** The end of the chain: an empty panel. */
	protected @NotNull Control createControl(@NotNull Composite parent) {
		return new Composite(parent, SWT.NONE);
	}

	protected void createButtons(@NotNull ButtonBar buttonBar) {
		configureButtons(buttonBar);
	}

	/** OK, the default button, and Cancel. */
	protected void configureButtons(@NotNull ButtonBar buttonBar) {
		Button ok = buttonBar.addButton(okAction, ButtonType.AFFIRMATION);
		buttonBar.addButton(cancelAction, ButtonType.CANCEL);
		setDefaultButton(ok);
	}

	protected void setDefaultButton(@NotNull Button button) {
		defaultButton = button;
		button.getShell().setDefaultButton(button);
	}

	protected void setButtonsEnabled(boolean enabled) {
		okAction.setEnabled(enabled);
	}

	/** Called once the content and buttons are built, before the shell is shown. */
	protected void initShell(@NotNull Shell shell) {
		shell.layout(true, true);
	}

	protected void setInitialFocus() {
		if (defaultButton != null) {
			defaultButton.setFocus();
		}
	}

	protected void okPressed() {
		onOk();
	}

	protected void onOk() {
		save();
	}

	protected void save() {
		prepareData();
	}

	protected void prepareData() {
		onConfirm();
	}

	protected void onConfirm() {
		openSelectedRepository();
	}

	/** The end of the OK chain: closes the dialog with OK. */
	protected void openSelectedRepository() {
		close(OK);
	}

	public void close(int returnCode) {
		handleClose(returnCode);
	}

	protected void handleClose(int buttonID) {
		onClose(buttonID);
	}

	/** Remembers the bounds under the settings key and disposes the shell. */
	protected void onClose(int returnCode) {
		this.returnCode = returnCode;
		if (shell != null && !shell.isDisposed()) {
			if (boundsStore != null && sizeKey != null) {
				boundsStore.setBounds(sizeKey, shell.getBounds());
			}
			shell.dispose();
		}
	}

	protected void showInitialMessage() {
		showMessage(message);
	}

	public void showMessage(@Nullable String text) {
		if (messageLabel != null && !messageLabel.isDisposed()) {
			messageLabel.setText(text != null ? text : "");
			messageLabel.getParent().layout();
		}
	}

	/** Shows the text in place of the message; null shows the message again. */
	public void setInfoMessage(@Nullable String text) {
		if (text != null) {
			showMessage(text);
		} else {
			showInitialMessage();
		}
	}

	/** Shows the error in place of the message (null shows the message) and enables OK if valid. */
	protected void setErrorMessage(@Nullable String error, boolean valid) {
		setInfoMessage(error);
		setButtonsEnabled(valid);
	}

	public void setTitle(@NotNull String title) {
		shellTitle = title;
		if (shell != null && !shell.isDisposed()) {
			shell.setText(title);
		}
	}

	public void setShellTitle(@NotNull String title) {
		setTitle(title);
	}

	public @NotNull TitleArea getTitleArea() {
		return titleArea;
	}

	/**
	 * The size of the dialog: width and height (0 for the preferred one), kept under the key when
	 * the context is a UiContext that remembers bounds.
	 */
	public void initDialogSize(@NotNull String key, int width, int height, @Nullable Object context) {
		this.sizeKey = key;
		this.width = width;
		this.height = height;
		if (context instanceof UiContext) {
			boundsStore = (UiContext) context;
		}
	}

	public void restoreBounds(@NotNull String key, int width, int height, @Nullable Object settings) {
		initDialogSize(key, width, height, settings);
	}

	public void setHelp(@NotNull String key, int width, @Nullable Object context) {
		initDialogSize(key, width, 0, context);
	}

	public void setSettingsKey(@NotNull String key) {
		sizeKey = key;
	}

	public @NotNull ActionBase getOkAction() {
		return okAction;
	}

	public @NotNull ActionBase getOkButton() {
		return okAction;
	}

	public @NotNull ActionBase getDefaultAction() {
		return okAction;
	}

	public @NotNull ActionBase getCancelAction() {
		return cancelAction;
	}

	public @NotNull ActionBase getCloseButton() {
		return cancelAction;
	}

	public @NotNull BaseDialog getButtons() {
		return this;
	}

	public @NotNull BaseDialog getHelper() {
		return this;
	}

	public void setOkText(@NotNull String text) {
		okAction.setText(text);
	}

	public void setPrimaryText(@NotNull String text) {
		okAction.setText(text);
	}

	/** The context the dialog was opened in. */
	public @NotNull EdtContext getEdtContext() {
		return parent;
	}

	/** The context of the dialogs opened over this one. */
	public @NotNull EdtContext getContext() {
		return this;
	}

	public @NotNull EdtContext getDialogContext() {
		return this;
	}

	@Override
	public Shell getShell() {
		return shell != null && !shell.isDisposed() ? shell : parent.getShell();
	}

	@Override
	public boolean isBusy() {
		return parent.isBusy();
	}

	@Override
	public boolean addListener(@NotNull DialogHandle listener) {
		return parent.addListener(listener);
	}

	@Override
	public void removeListener(@NotNull DialogHandle listener) {
		parent.removeListener(listener);
	}

	/** The heading above the message. */
	public static final class TitleArea {
		private String title;
		private Label label;

		TitleArea(String title) {
			this.title = title;
		}

		public void setTitle(@NotNull String title) {
			this.title = title;
			if (label != null && !label.isDisposed()) {
				label.setText(title);
			}
		}
	}
}
