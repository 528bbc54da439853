/*
 * Prompt task that opens a LoginDialog for the given credentials. It uses the owner's names,
 * key-store handle as credential scope and UI context, and passes true so "Store password" starts
 * ticked.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class LoginDialogTask extends PromptTask {
    @NotNull
    final ServerCredentials credentials;
    final ServerAuthenticator owner;

    LoginDialogTask(ServerAuthenticator owner, ServerCredentials credentials) {
        this.owner = owner;
        this.credentials = credentials;
    }

    @NotNull
    protected LoginDialog createDialog() {
        final LoginDialog dialog = new LoginDialog(owner.displayName, owner.serverName, true, credentials, owner.keyStoreHandle, owner.uiContext);
        return dialog;
    }

    @Override
    @NotNull
    protected Prompt createPrompt() {
        final LoginDialog dialog = createDialog();
        return dialog;
    }
}
