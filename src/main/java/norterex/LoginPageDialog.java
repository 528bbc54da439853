/*
 * Shows a LoginPage built from the authenticator's current credentials, scope and monitor, so
 * getCredentials must set those credentials first.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class LoginPageDialog extends PromptTask
{
    final String host;
    final String userName;
    final boolean storePassword;
    final HttpAuthenticator authenticator;

    LoginPageDialog( HttpAuthenticator authenticator, String host, String userName, boolean storePassword )
    {
        this.authenticator = authenticator;
        this.host = host;
        this.userName = userName;
        this.storePassword = storePassword;
    }

    @Override
    @NotNull
    protected Prompt createPrompt()
    {
        return createLoginPage();
    }

    @NotNull
    protected LoginPage createLoginPage()
    {
        // The monitor is non-null here because getCredentials returns before showing the dialog
        // when it has none.
        return new LoginPage( host, userName, storePassword, authenticator.credentials, authenticator.scope, authenticator.monitor );
    }
}
