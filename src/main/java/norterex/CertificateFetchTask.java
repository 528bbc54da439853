/*
 * Prompt task that builds a certificate-fetch operation for one server. It draws on the owning
 * authenticator's display name, server name, key-store handle, settings and UI context, plus an
 * optional key-store file and password. createPrompt hands that operation back as the prompt to
 * show.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CertificateFetchTask extends PromptTask {
    @Nullable
    final File file;
    @Nullable
    final String password;
    final ServerAuthenticator owner;

    CertificateFetchTask(ServerAuthenticator owner, @Nullable File file, @Nullable String password) {
        this.owner = owner;
        this.file = file;
        this.password = password;
    }

    @NotNull
    protected CertificateFetchOperation createTask() {
        final CertificateFetchOperation operation = new CertificateFetchOperation(owner.displayName, owner.serverName, file, password, owner.keyStoreHandle, owner.settings, owner.uiContext);
        return operation;
    }

    @Override
    @NotNull
    protected Prompt createPrompt() {
        // ServerAuthenticator.loadKeyStore casts the result of show() to
        // CertificateFetchOperation, so this prompt has to remain that type.
        final CertificateFetchOperation task = createTask();
        return task;
    }
}
