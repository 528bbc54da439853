/*
 * Shows a modal dialog that asks for a client certificate file and password for one server; on OK
 * it builds the KeyStoreEntry that getKeyStoreEntry returns. The file field is validated by this
 * class's validate, so OK keeps the dialog open until the path names an existing file. With Store
 * password checked, the dialog closes only once the password store calls back; otherwise it closes
 * at once.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Asks for the PKCS12 client certificate file of a server and its password. */
final class CertificateFetchOperation extends DialogBase implements Prompt, DialogListener<InputEditor> {
	private final String serverName;
	private final File file;
	/**
	 * Message from an earlier failed attempt, shown after the initial message; when null, only the
	 * default message appears.
	 */
	private final String error;
	private final CredentialScope scope;
	private final PasswordStore store;
	private TextField fileField;
	private PasswordField passwordField;
	private CheckBoxField storePasswordBox;
	private KeyStoreEntry entry;

	CertificateFetchOperation(@NotNull String displayName, @NotNull String serverName, @Nullable File file, @Nullable String error, @NotNull CredentialScope scope, @NotNull PasswordStore store, @NotNull EdtContext context) {
		super(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE, "Client certificate for '" + serverName + "'", "Provide the PKCS12 certificate file and its password for authenticating to " + displayName + ".", context);
		this.serverName = serverName;
		this.file = file;
		this.error = error;
		this.scope = scope;
		this.store = store;
		setTitle("Client Certificate");
	}

	@Override
	protected @NotNull Control createControl(@NotNull Composite parent) {
		final Composite panel = new Composite(parent, SWT.NONE);
		fileField = TextField.create("Certificate File", panel);
		// Prefills the path from a previous attempt; with no file the field is given null.
		fileField.setText(file != null ? file.getPath() : null);
		passwordField = new PasswordField("Password", panel);
		storePasswordBox = new CheckBoxField("Store password", panel);
		// Storing the password is on by default.
		storePasswordBox.setSelected(true);
		getValidation().register(fileField, this);
		fileField.addChangeListener(changeListener);
		final TaskRunnerHandle layout = TaskRunnerHandle.create(panel);
		layout.addFillColumn();
		layout.add(fileField, layout.addRow(), 0);
		layout.add(passwordField, layout.addRow(), 0);
		layout.add(storePasswordBox.getControl(), layout.addRow(), 0);
		return panel;
	}

	@Override
	public void validate(@NotNull InputEditor field) throws ValidationException {
		// Rejects a null text and any path that is not an existing regular file, such as a
		// directory.
		if (field.getTextOrNull() == null || !new File(field.getTextOrNull()).isFile()) {
			throw new ValidationException("Select an existing certificate file.");
		}
	}

	@Override
	protected void showInitialMessage() {
		super.showInitialMessage();
		if (error != null) {
			showMessage(error);
		}
	}

	@Override
	protected void okPressed() {
		if (!runValidation()) {
			return;
		}
		// The secret is keyed by "keystore:" plus the server name, so each server keeps its own
		// stored password.
		final StoredSecret secret = new StoredSecret(store, "keystore:" + serverName);
		secret.setValue(passwordField.getText());
		entry = new KeyStoreEntry(serverName, new File(fileField.getTextOrNull()), secret);
		if (storePasswordBox.isSelected()) {
			// super::okPressed is passed as the callback, so the dialog closes only after storing
			// finishes; entry is already set by then.
			secret.store(scope, super::okPressed);
		}
		else {
			super.okPressed();
		}
	}

	/** The file and password entered; null until OK. */
	@Nullable
	KeyStoreEntry getKeyStoreEntry() {
		return entry;
	}
}
