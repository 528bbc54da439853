/*
 * Prompt task asking the user to confirm a server certificate fingerprint for a host. createPrompt
 * picks the wording: a first-time question when no earlier fingerprint is known, or a warning with
 * the changed flag set to true when a previous fingerprint exists.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class FingerprintPromptTask extends PromptTask {
    final Fingerprint previousCertificate;
    final String host;
    @NotNull
    final Fingerprint newCertificate;
    final ServerAuthenticator owner;

    FingerprintPromptTask(ServerAuthenticator owner, Fingerprint previousCertificate, String host, Fingerprint newCertificate) {
        this.owner = owner;
        this.previousCertificate = previousCertificate;
        this.host = host;
        this.newCertificate = newCertificate;
    }

    @Override
    @NotNull
    protected Prompt createPrompt() {
        final FingerprintDialog dialog;
        // ServerAuthenticator passes null here when the credential store holds no fingerprint for
        // the host.
        if (previousCertificate == null) {
            dialog = new FingerprintDialog("Is the following server fingerprint correct?", "When in doubt, contact your server administrator.", false, host, newCertificate, owner.uiContext);
        } else {
            dialog = new FingerprintDialog("The server fingerprint has changed! Is the change correct?", "This might indicate a security problem! When in doubt, contact your server administrator.", true, host, newCertificate, owner.uiContext);
        }
        return dialog;
    }
}
