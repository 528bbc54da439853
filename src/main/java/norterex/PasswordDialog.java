/*
 * Small dialog that shows a given password in a text field sized to it, with OK as the default
 * button and a Cancel button.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.shared.gui.Widgets;

class PasswordDialog extends SimpleDialog {
    private final String password;
    private TextField passwordField;

    public PasswordDialog(String type, String password, EdtContext parent) {
        super(268437616, parent);
        // A login kept for the session only has no stored password: the field is empty.
        this.password = password != null ? password : "";

        setTitle("Password for " + type);

    }

    @Override
    protected Control createDialogArea(@NotNull Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        Composite composite = Widgets.createComposite(parent);

        this.passwordField = TextField.create("Password", composite);
        // The width grows with the password. 12 characters give 12*4/3 = 16 columns. 6 characters
        // give 8, raised to the minimum of 10, as is an empty password.
        this.passwordField.setWidthInChars(Math.max(this.password.length() * 4 / 3, 10));
        this.passwordField.setText(this.password);

        TaskRunnerHandle.layoutField(this.passwordField);

        if (composite == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return composite;
    }

    @Override
    protected void okPressed() {
        // Pressing OK selects all of the field's text rather than closing the dialog here.
        this.passwordField.selectAll();
    }

    @Override
    protected void buttonPressed(@NotNull ButtonBar na) {
        if (na == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        // The OK button is added as the affirmation and made the default button, and the cancel
        // action is added as the cancel button.
        setDefaultButton(na.addButton(getOkButton(), ButtonType.AFFIRMATION)); na.addButton(getCancelAction(), ButtonType.CANCEL);
    }
}
