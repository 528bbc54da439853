/*
 * Runs once the stored secret has loaded. It reads the password and opens a PasswordDialog titled
 * with the entry's display name in the authentication page's parent context. The dialog result
 * goes to a do-nothing action.
 */
package norterex;

class PasswordPromptAction extends UiRunnable {
    final StoredSecret request;
    final CredentialEntry credentials;
    final CredentialLookup owner;

    PasswordPromptAction(CredentialLookup credentialLookup, StoredSecret request, CredentialEntry credentialEntry) {
        this.owner = credentialLookup;
        this.request = request;
        this.credentials = credentialEntry;
    }

    @Override
    public void run() {
        String password = request.getPassword();
        PasswordDialog dialog = new PasswordDialog(this.credentials.getDisplayName(), password, this.owner.owner.parentContext);
        dialog.open(NoOpAction.DUMMY);
    }
}
