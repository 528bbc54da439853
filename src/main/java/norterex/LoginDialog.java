/*
 * Login dialog that collects a user name and password for a server and writes them into a
 * ServerCredentials object. When the credentials already carry a user name, it is shown read-only
 * and only the password is asked for. Otherwise an editable name field is validated along with the
 * password. On OK the password goes into the credentials' stored secret and the passphrase is
 * cleared. If "Store password" is ticked, the dialog closes only after the secret's store callback
 * runs.
 */
package norterex;

import com.miratra.q.gui.PanelFactory;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LoginDialog extends DialogBase implements DialogListener<InputEditor>, Prompt {
    private final boolean storePassword;
    @NotNull
    private final ServerCredentials credentials;
    @Nullable
    private final CredentialScope context;
    private TextField userNameField;
    /**
     * Read-only field used instead of userNameField when a user name is already known; after
     * createDialogArea exactly one of the two is non-null.
     */
    private TextField userNameCombo;
    private PasswordField passwordField;
    private CheckBoxField storePasswordBox;
    private String savedUserName;
    private String passwordText;
    private String initialMessage;

    public LoginDialog(@NotNull String displayName, @NotNull String serverName, boolean storePassword, @NotNull ServerCredentials credentials, @Nullable CredentialScope context, @NotNull EdtContext uiContext) {
        super(67696, buildTitle(serverName), buildMessage(displayName), uiContext);

        this.storePassword = storePassword;
        this.credentials = credentials;
        this.context = context;
        // Any passphrase is shown as the dialog's first message; loadCredentials prompts again
        // while a passphrase is set.
        this.initialMessage = credentials.getPassphrase();
        // a user name the server's URL gives (ssh://user@host) is shown, not asked
        this.savedUserName = credentials.getUsername();

        setTitle("Login to " + displayName);
        getHelper().setPrimaryText("Login");
    }

    @Override
    @NotNull
    protected Control createDialogArea(@NotNull Composite parent) {
        final Composite panel = PanelFactory.createPanel(parent);

        if (savedUserName != null) {
            (userNameCombo = TextField.create("User Name", panel)).setText(savedUserName);
            userNameCombo.getTextControl().setEditable(false);
        } else {
            userNameField = TextField.create("User Name", panel);
        }
        passwordField = new PasswordField("Password", panel);
        storePasswordBox = new CheckBoxField("Store password", panel);
        storePasswordBox.setSelected(storePassword);

        final DialogBase.Validator binder = getBinder();
        // Only the editable name field is bound for validation; the read-only name is taken as
        // given.
        if (userNameField != null) {
            binder.bind(userNameField, this);
        }
        binder.bind(passwordField, this);
        if (userNameField != null) {
            userNameField.addListener(listener);
        }
        passwordField.addListener(listener);
        storePasswordBox.addListener(listener);

        final TaskRunnerHandle layout = TaskRunnerHandle.create(panel);
        layout.beginLayout();
        layout.applyDefaults();

        layout.startRow();
        layout.endRow();
        layout.addSpacer();
        layout.endRow();
        layout.addSpacer();
        layout.endRow();

        layout.add(userNameField != null ? userNameField : userNameCombo, 0, 0);
        layout.add(passwordField, 2, 0);
        layout.add(storePasswordBox.getControl(), 4, 2);

        return panel;
    }

    @Override
    public void validate(@NotNull InputEditor result) throws ValidationException {
        // The name is checked only when editable and marked required; a null password value always
        // fails validation.
        if (userNameField != null && userNameField.isRequired() && userNameField.getValue() == null) {
            throw new ValidationException();
        }
        if (passwordField.getValue() == null) {
            throw new ValidationException();
        }
    }

    @Override
    protected void setInitialFocus() {
        if (userNameField != null && userNameField.getValue() == null) {
            userNameField.focus();
        } else {
            passwordField.focus();
        }
    }

    @Override
    protected void okPressed() {
        if (!runValidation()) {
            return;
        }

        // With the read-only field, savedUserName keeps the name read in the constructor.
        if (userNameField != null) {
            savedUserName = userNameField.getText();
        }
        passwordText = passwordField.getText();

        credentials.setUsername(savedUserName);
        // Clearing the passphrase matters because loadCredentials treats a non-null passphrase as
        // a reason to show this dialog again.
        credentials.setPassphrase(null);

        final StoredSecret secret = credentials.getSecret();
        secret.setValue(passwordText);

        // When the box is unticked, the password is set on the secret without being stored, and
        // the dialog closes at once.
        if (!storePasswordBox.isSelected()) {
            super.okPressed();
            return;
        }

        // super.okPressed is reached only from this callback, so with storing chosen the dialog
        // closes after the store call completes.
        secret.store(context, new Callback() {
            @Override
            public void run() {
                LoginDialog.super.okPressed();
            }
        });
    }

    @Override
    protected void showInitialMessage() {
        super.showInitialMessage();
        // Shown after the base message so the passphrase text replaces it.
        if (initialMessage != null) {
            showMessage(initialMessage);
        }
    }

    private static String buildMessage(String displayName) {
        return "Provide the user name and password for authenticating to " + displayName + ".";
    }

    private static String buildTitle(String serverName) {
        final StringBuilder sb = new StringBuilder();
        sb.append("Login to '");
        sb.append(serverName);
        sb.append("'");
        return sb.toString();
    }
}
