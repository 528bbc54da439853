/*
 * Interface giving access to the credential store, SSL context factory, a certificate policy per
 * UI context, and the GUI display.
 */
package norterex;

import com.miratra.q.gui.GuiDisplay;

import org.jetbrains.annotations.NotNull;

public interface ServerContext {
    @NotNull
    CredentialStore getSettings();

    @NotNull
    SslContextFactory getRepositories();

    @NotNull
    CertificatePolicy createSession(@NotNull EdtContext uiContext);

    @NotNull
    GuiDisplay getDisplay();
}
