package norterex;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.jetbrains.annotations.NotNull;

/**
 * The authentication parts of the main window: the Preferences' Authentication page over the known
 * credentials, and the TLS set-up of servers the program connects to itself.
 */
public final class AuthJobs {
	private static CredentialStore credentials;

	private AuthJobs() {
	}

	/** The known credentials: the HTTP logins of credentials.xml and the servers' entries of server-credentials.xml. */
	@NotNull
	public static synchronized CredentialStore getCredentialStore(@NotNull SettingsContext settings, @NotNull AppLocations locations) {
		if (credentials == null) {
			credentials = new CredentialStore(PasswordStore.getStore(), settings.getCredentials(), new File(locations.getSettingsRoot(), "server-credentials.xml"));
		}
		return credentials;
	}

	/** The known credentials for windows that have no settings at hand: those of the settings the main window set, else the passwords alone. */
	@NotNull
	public static synchronized CredentialStore getCredentialStore() {
		final SettingsContext settings = AppServices.settings();
		return settings != null ? getCredentialStore(settings, AppLocations.create(AppInfo2.getInstance().getVersion(), AppLocations.getInstallDirectory()))
				: new CredentialStore(PasswordStore.getStore(), null, null);
	}

	/** Preferences > Authentication of the window; its extra button changes the master password. */
	@NotNull
	public static AuthenticationPage createAuthenticationPage(@NotNull SettingsContext settings, @NotNull AppLocations locations, @NotNull EdtContext window) {
		return new AuthenticationPage(getCredentialStore(settings, locations), context -> new ActionBase(Images.label("Change Master Password")) {
			@Override
			protected boolean isApplicable() {
				return PasswordStore.getStore().isProtected();
			}

			@Override
			protected void perform() {
				final PasswordStore store = PasswordStore.getStore();
				if (!store.ensureUnlocked(CredentialScopes.of(context))) {
					return;
				}
				final String password = PasswordStore.askPassword(context.getShell(), "Enter the new master password:");
				if (password != null && !password.isEmpty()) {
					store.setMasterPassword(password.toCharArray());
				}
			}
		}, window);
	}

	/**
	 * A connection to url, e.g. the commit dialog's JIRA server: over HTTPS the certificate is
	 * confirmed in the fingerprint dialog and the client certificate asked, as for the server's login.
	 */
	@NotNull
	public static HttpURLConnection openConnection(@NotNull URL url, @NotNull ServerContext server, @NotNull EdtContext window) throws IOException {
		final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		if (connection instanceof HttpsURLConnection) {
			final String name = url.getProtocol() + "://" + url.getAuthority();
			final ServerAuthenticator authenticator = new ServerAuthenticator(name, url.getHost(), server.getSettings(), new File(name), false, window);
			try {
				((HttpsURLConnection) connection).setSSLSocketFactory(createSslContext(authenticator, new boolean[1]).getSocketFactory());
			}
			catch (GeneralSecurityException e) {
				throw new IOException(e);
			}
			// the user confirmed this certificate for the server, whatever host name it names
			((HttpsURLConnection) connection).setHostnameVerifier(new AcceptAllHostnameVerifier());
		}
		return connection;
	}

	/**
	 * TLS to the authenticator's server: its certificate is trusted once the user accepted its
	 * fingerprint, and the client certificate is the server's stored PKCS12 file. A refusal sets
	 * cancelled[0].
	 */
	@NotNull
	public static SSLContext createSslContext(@NotNull ServerAuthenticator server, @NotNull boolean[] cancelled) throws GeneralSecurityException {
		final SSLContext context = SSLContext.getInstance("TLS");
		context.init(new KeyManager[] {new ClientKeyManager(server, cancelled)}, new TrustManager[] {new ServerTrustManager(server, cancelled)}, null);
		return context;
	}
}
