/*
 * Asks for an HTTP password and, when no user name was given, a user name, then writes the result
 * into the shared HttpCredentials passed in. Validation requires a user name and a password. OK
 * marks the credentials accepted and sets the secret, then either closes at once or first stores
 * the secret when the store checkbox is checked. getUserName and getPassword return the entered
 * values after OK.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class LoginPage extends DialogBase
    implements DialogListener<InputEditor>, Prompt
{
    private final String url;
    private ReadOnlyTextField userNameLabel;
    private TextField userNameField;
    private PasswordField passwordField;
    private CheckBoxField storePasswordCheckbox;

    /**
     * Starts as the given user name and is replaced by the field's text on OK when the field
     * exists.
     */
    private String userName;
    private String password;

    private final CredentialScope scope;
    private final HttpCredentials credentials;
    /**
     * Initial state of the store-password checkbox.
     */
    private final boolean storePassword;

    public LoginPage( @NotNull String url, @Nullable String userName, boolean storePassword,
                      @NotNull HttpCredentials credentials, CredentialScope scope,
                      @NotNull EdtContext monitor )
    {
        super( 67696,
               buildTitle( url ), buildPromptText( userName == null ), monitor );
        this.url = url;
        this.userName = userName;
        this.storePassword = storePassword;
        this.credentials = credentials;
        this.scope = scope;

        setTitle( "Login" );
        getOkButton().setLabel( "Login" );
    }

    @Override
    protected Control createContents( @NotNull Composite parent )
    {
        Composite container = com.miratra.common.gui.Composites.create( parent );

        // A given user name is shown read-only; otherwise an editable field starts with the user
        // name in the URL, if any.
        if ( userName != null )
        {
            userNameLabel = ReadOnlyTextField.createLabeled( "User Name", userName, container );
        }
        else
        {
            userNameField = TextField.create( "User Name", container );
            userNameField.setText( getUserNameFromUrl( url ) );
        }
        passwordField = new PasswordField( "Password", container );
        storePasswordCheckbox = new CheckBoxField( "Store password", container );
        storePasswordCheckbox.setSelected( storePassword );

        // The page is the validator for both the user name and password fields, so isValid
        // reflects both.
        DialogBase.Validator observable = getValidation();
        if ( userNameField != null )
        {
            observable.register( userNameField, this );
        }
        observable.register( passwordField, this );

        if ( userNameField != null )
        {
            // Every change to the fields or the checkbox goes to the inherited change listener.
            userNameField.addChangeListener( changeListener );
        }
        passwordField.addChangeListener( changeListener );
        storePasswordCheckbox.addChangeListener( changeListener );

        // Gap rows and columns take their own index, so the three rows are 0, 2 and 4, and the
        // checkbox sits in fill column 2.
        TaskRunnerHandle layout = TaskRunnerHandle.create( container );
        layout.addColumn();
        layout.addColumnGap();
        layout.addFillColumn();
        layout.addRow();
        layout.addRowGap();
        layout.addRow();
        layout.addRowGap();
        layout.addRow();
        layout.add( userNameField != null ? userNameField : userNameLabel, 0, 0 );
        layout.add( passwordField, 2, 0 );
        layout.add( storePasswordCheckbox.getControl(), 4, 2 );

        return container;
    }

    @Override
    public void validate( @NotNull InputEditor source ) throws ValidationException
    {
        // The user name is checked only when it is editable and enabled.
        if ( userNameField != null && userNameField.isEnabled() )
        {
            if ( userNameField.getTextOrNull() == null )
            {
                throw new ValidationException();
            }
        }

        if ( passwordField.getTextOrNull() == null )
        {
            throw new ValidationException();
        }
    }

    @Override
    protected void setInitialFocus()
    {
        // Focus goes to the password when the user name is fixed or already filled in.
        if ( userNameField == null || userNameField.getTextOrNull() != null )
        {
            passwordField.focus();
        }
        else
        {
            userNameField.focus();
        }
    }

    @Override
    protected void okPressed()
    {
        // An invalid page keeps the dialog open.
        if ( !isValid() )
        {
            return;
        }

        if ( userNameField != null )
        {
            userName = userNameField.getText();
        }
        password = passwordField.getText();

        // These writes go into the authenticator's credentials object, which getCredentials stores
        // after the dialog returns for a non-empty URL.
        credentials.setUserName( userName );
        credentials.setAccepted( true );
        StoredSecret secret = credentials.getSecret();
        secret.setValue( password );

        if ( storePasswordCheckbox.isSelected() )
        {
            // closes the dialog only after the password has been stored
            secret.store( this.scope, new Callback()
            {
                @Override
                public void run()
                {
                    LoginPage.super.okPressed();
                }
            } );
        }
        else
        {
            // Without storing, the dialog closes at once.
            super.okPressed();
        }
    }

    public String getUserName()
    {
        return userName;
    }

    public String getPassword()
    {
        return password;
    }

    private static String getUserNameFromUrl( String url )
    {
        UrlBuilder urlBuilder = UrlBuilder.parse( url );
        return urlBuilder.getUserName();
    }

    private static String buildPromptText( boolean userNameRequired )
    {
        return userNameRequired ? "Provide the user name and password for authenticating to the repository." :
                                  "Provide the password for authenticating to the repository.";
    }

    private static String buildTitle( String url )
    {
        StringBuilder sb = new StringBuilder();
        sb.append( "Login to '" );
        sb.append( url );
        sb.append( "'" );
        return sb.toString();
    }
}
