/*
 * Builds a modal dialog whose OK button reads "Accept". Its body shows the host, the certificate
 * subject and the SHA-256 value as read-only labeled fields, one per row. The changed flag
 * switches the icon from a question to a warning. The question and advice texts, and what happens
 * on accept, are left to the base dialog.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Asks whether the server certificate with the shown fingerprint is to be trusted. */
final class FingerprintDialog extends BaseDialog implements Prompt {
	private final String host;
	private final Fingerprint fingerprint;

	FingerprintDialog(@NotNull String question, @NotNull String advice, boolean changed, @NotNull String host, @NotNull Fingerprint fingerprint, @NotNull EdtContext context) {
		// When changed is true, SWT's system warning icon is used, otherwise the question icon;
		// both are fetched from the display of the context's shell.
		super(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL, question, advice, context.getShell().getDisplay().getSystemImage(changed ? SWT.ICON_WARNING : SWT.ICON_QUESTION), context);
		this.host = host;
		this.fingerprint = fingerprint;
		setTitle("Server Fingerprint");
		getOkButton().setLabel("Accept");
	}

	@Override
	protected @NotNull Control createControl(@NotNull Composite parent) {
		final Composite panel = new Composite(parent, SWT.NONE);
		final TaskRunnerHandle layout = TaskRunnerHandle.create(panel);
		// A single fill column; each addRow call opens a new row, so the three fields stack in the
		// order they are added.
		layout.addFillColumn();
		layout.add(ReadOnlyTextField.createLabeled("Host", host, panel), layout.addRow(), 0);
		layout.add(ReadOnlyTextField.createLabeled("Subject", fingerprint.getSubject(), panel), layout.addRow(), 0);
		layout.add(ReadOnlyTextField.createLabeled("SHA-256", fingerprint.getValue(), panel), layout.addRow(), 0);
		return panel;
	}
}
