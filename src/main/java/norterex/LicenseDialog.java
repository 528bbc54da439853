/*
 * Builds the modal licence dialog on the GUI thread and returns whether a licence step made the
 * licence valid. Radio choices for evaluation, registration and non-commercial use are created
 * only where the declared licence type and the current status allow them. OK, Import and the error
 * handling all go through run, which performs the step and then asks the licence manager again
 * with a fresh read of the file. Only that check sets confirmed and closes the shell; Cancel and
 * failures leave confirmed false.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.q.gui.GuiThread;

/**
 * The licence dialog: evaluation (only before any licence and where the declared use allows a trial), registration at the
 * licence server or from a licence file, or confirmation of non-commercial use (only where that is
 * the declared use). It is confirmed only once the licence manager reports a valid licence.
 */
final class LicenseDialog implements Controller {
	private static final LicenseTexts TEXTS = EvaluationLicense.INSTANCE;

	private final LicenseRequest request;
	private final CreationContext status;
	private final Shell owner;
	private final EdtContext parent;
	/**
	 * Set only by run, after a step has succeeded and the licence manager reports VALID; show
	 * returns it.
	 */
	private boolean confirmed;

	LicenseDialog(@NotNull LicenseRequest request, @NotNull CreationContext status, @Nullable Shell owner, @NotNull EdtContext parent) {
		this.request = request;
		this.status = status;
		this.owner = owner;
		this.parent = parent;
	}

	@Override
	public boolean show() {
		// show reads confirmed only after open has been passed to GuiThread.syncExec.
		GuiThread.syncExec(this::open);
		return confirmed;
	}

	private void open() {
		// The parent is the explicit owner if given, else the caller's shell, else none, in which
		// case the dialog is a top-level shell on the current display.
		final Shell parentShell = owner != null ? owner : parent.getShell();
		final Shell shell = parentShell != null ? new Shell(parentShell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL) : new Shell(Display.getCurrent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText(AppInfo.getName() + " License");
		shell.setLayout(new GridLayout(2, false));

		// status is compared by identity with LicenseStatus constants: EXPIRED and INVALID get
		// their own heading, and any other value (e.g. MISSING) gets the prompt to choose a use.
		label(shell, status == LicenseStatus.EXPIRED ? "Your license or evaluation period has expired." : status == LicenseStatus.INVALID ? "Your license is not valid." : "Please choose how you will use " + AppInfo.getName() + ".");

		final LicenseType type = request.getLicenseType();
		// An evaluation can be started once only, so it is offered only while no licence exists.
		final Button evaluate = status == LicenseStatus.MISSING && type != null && type.supportsTrial() ? choice(shell, TEXTS.getProductName(), TEXTS.getTrialText()) : null;
		// The registration choice is always present, so it is the fallback selection when no
		// evaluation is offered.
		final Button register = choice(shell, TEXTS.getRegisteredText(), TEXTS.getPurchasedText());
		new Label(shell, SWT.NONE).setText("Name:");
		final Text name = new Text(shell, SWT.BORDER);
		name.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		new Label(shell, SWT.NONE).setText("E-mail:");
		final Text email = new Text(shell, SWT.BORDER);
		email.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// The non-commercial radio and its confirmation checkbox exist together, only when the
		// declared type is NON_COMMERCIAL.
		final Button nonCommercial = type == LicenseType.NON_COMMERCIAL ? choice(shell, TEXTS.getNonCommercialText(), null) : null;
		final Button confirmation = nonCommercial != null ? new Button(shell, SWT.CHECK) : null;
		if (confirmation != null) {
			confirmation.setText(TEXTS.getConfirmationText());
			confirmation.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		}
		(evaluate != null ? evaluate : register).setSelection(true);

		final Composite buttons = new Composite(shell, SWT.NONE);
		buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));
		// Four columns of equal width, one for each push button below.
		buttons.setLayout(new GridLayout(4, true));
		final Button purchase = button(buttons, "Purchase...");
		final Button importButton = button(buttons, "Import License File...");
		final Button ok = button(buttons, "OK");
		final Button cancel = button(buttons, "Cancel");
		shell.setDefaultButton(ok);

		// The purchase page gets the product name and version as URL-encoded query parameters.
		purchase.addListener(SWT.Selection, e -> Dispatcher.open(PurchaseUrls.purchaseUrl("product=" + URLEncoder.encode(AppInfo.getName(), StandardCharsets.UTF_8) + "&version=" + URLEncoder.encode(AppInfo2.getInstance().getVersionString(), StandardCharsets.UTF_8))));
		importButton.addListener(SWT.Selection, e -> {
			final FileDialog dialog = new FileDialog(shell, SWT.OPEN);
			final String path = dialog.open();
			// open returns null when the file dialog is cancelled, and then nothing is imported.
			if (path != null) {
				run(shell, () -> request.getLicenseManager().importLicense(new File(path)));
			}
		});
		// The choices are checked in order; the last branch is reached only when neither
		// evaluation nor registration is selected, which leaves the non-commercial radio, and that
		// radio always comes with the confirmation checkbox.
		ok.addListener(SWT.Selection, e -> {
			if (evaluate != null && evaluate.getSelection()) {
				run(shell, () -> request.getLicenseManager().startEvaluation());
			}
			else if (register.getSelection()) {
				// Name and e-mail are trimmed before they are sent to the licence server.
				run(shell, () -> request.request(name.getText().trim(), email.getText().trim()));
			}
			else if (confirmation.getSelection()) {
				run(shell, () -> request.getLicenseManager().confirmNonCommercial());
			}
			else {
				// Non-commercial use was chosen, but its checkbox is not ticked, so nothing is
				// recorded.
				message(shell, SWT.ICON_WARNING, "Please confirm the non-commercial use.");
			}
		});
		// Closing through Cancel leaves confirmed false.
		cancel.addListener(SWT.Selection, e -> shell.close());

		shell.pack();
		WarningDialog.runModal(shell);
	}

	/** Runs the licence step; the dialog closes as confirmed once the licence is valid. */
	private void run(Shell shell, LicenseStep step) {
		// A failing step shows its message and keeps the dialog open for another try.
		try {
			step.run();
		}
		catch (IOException | LicenseException exc) {
			message(shell, SWT.ICON_ERROR, exc.getMessage());
			return;
		}
		// Success of the step alone is not enough. The file is re-read for the declared type:
		// importing a correctly signed licence whose end has passed yields EXPIRED and only a
		// warning. A null licence type always yields MISSING here.
		if (request.getLicenseManager().getStatus(request.getLicenseType(), true).requiresLicense()) {
			message(shell, SWT.ICON_WARNING, "There is still no valid license for this use of " + AppInfo.getName() + ".");
			return;
		}
		confirmed = true;
		shell.close();
	}

	private static void message(Shell shell, int icon, String text) {
		// The message box takes the dialog's title and has just an OK button.
		final MessageBox box = new MessageBox(shell, icon | SWT.OK);
		box.setText(shell.getText());
		box.setMessage(text);
		box.open();
	}

	private static void label(Composite parent, String text) {
		final Label label = new Label(parent, SWT.WRAP);
		label.setText(text);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
	}

	/**
	 * A radio spanning both grid columns; when a description is given, a wrapping label is added
	 * below it in the same parent.
	 */
	private static Button choice(Composite parent, String text, @Nullable String description) {
		final Button button = new Button(parent, SWT.RADIO);
		button.setText(text);
		button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		if (description != null) {
			label(parent, description);
		}
		return button;
	}

	private static Button button(Composite parent, String text) {
		final Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return button;
	}

	/**
	 * Lets the lambdas passed to run throw the checked exceptions that run catches and reports.
	 */
	private interface LicenseStep {
		void run() throws IOException, LicenseException;
	}
}
