/*
 * Implements the hosting provider for GitHub and GitHub Enterprise accounts. Its configuration
 * page collects server, user name and password. applyTo checks and stores the user and server.
 * verify signs in on a background thread, trading the password, plus a two-factor code asked on
 * the UI thread, for a token stored in the account. Clients and sign-in derive their API endpoint
 * from the account's base URL. The proxy settings come from the last created configuration page
 * and are used by signIn and testConnection.
 */
package norterex;

import java.io.IOException;

import com.miratra.common.gui.Decorator;
import com.miratra.common.gui.GuiIcon;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The GitHub provider (GitHub Enterprise with a server URL): accounts sign in with user name and
 * password (and a one-time code) for an API token.
 */
public final class GitHubHosting implements HostingProvider {
	/**
	 * Null until createConfigurationPage runs; signIn and testConnection pass it on as it stands.
	 */
	private ProxySettings proxySettings;

	/** The API client of the account, authenticated with its token. */
	@NotNull
	public static GitHubApiClient createClient(@NotNull GitHubAccount account, @NotNull ProxySettings proxySettings, @NotNull EdtContext ui) {
		// Authenticates with the token value stored in the account and uses the endpoint chosen by
		// createConfig.
		return new GitHubApiClient(createConfig(account), account.getToken().getValue(), OtpProvider.DEFAULT, () -> null, CertificatePolicy.DEFAULT, proxySettings, ui);
	}

	@NotNull
	static GitHubOAuthConfig createConfig(@NotNull GitHubAccount account) {
		final UrlBuilder baseUrl = account.getBaseUrl();
		// Without a base URL the github.com configuration is used. Otherwise the API root is the
		// base URL with "api/v3" resolved onto it, giving the server URL followed by api/v3.
		return baseUrl == null ? GitHubOAuthConfig.createGitHubCom(HttpClient.HTTP)
				: GitHubOAuthConfig.create(baseUrl, UrlBuilder.resolve(baseUrl, RepoPath.of("api/v3")), null, null, null, HttpClient.HTTP);
	}

	@Override
	public String getName() {
		return "github";
	}

	@Override
	public String getDisplayName(boolean shortForm) {
		return shortForm ? "GitHub" : "GitHub / GitHub Enterprise";
	}

	@Override
	public String suggestName(RemoteConfig configuration) {
		final GitHubAccount account = (GitHubAccount) configuration;
		// For example, user u on an Enterprise host h gives "GitHub u (h)", and user u on
		// github.com gives just "GitHub u".
		return "GitHub " + account.getUserName() + (account.getBaseUrl() != null ? " (" + account.getBaseUrl().getHost(true) + ")" : "");
	}

	@Override
	public ConfigurationPage createConfigurationPage(boolean hasNoAccounts, HostingSettings configurations, GitSettings host, EdtContext ui) {
		// The settings are cast to HostInfo; its proxy settings are kept for later sign-in and
		// connection tests.
		proxySettings = ((HostInfo) configurations).getProxySettings();
		return new ConfigurationPage() {
			private TextField server;
			private TextField user;
			private TextField password;

			@Override
			public Control createControl(SizeGroup sizeGroup, Composite parent) {
				final Composite page = new Composite(parent, SWT.NONE);
				page.setLayout(new GridLayout(1, false));
				server = TextField.create("Server URL (empty for github.com)", page);
				user = TextField.create("User name", page);
				password = new TextField("Password", SWT.BORDER | SWT.SINGLE | SWT.PASSWORD, page);
				server.setWidthInChars(30);
				user.setWidthInChars(20);
				password.setWidthInChars(20);
				sizeGroup.add(page);
				return page;
			}

			@Override
			public void init(UiTransaction transaction) {
				transaction.add(user.getControl());
			}

			@Override
			public void applyTo(RemoteConfig config) throws GitException {
				// The user is checked before the password, and each failure names the control to
				// fix. Nothing is stored unless both are present. The password itself is not
				// stored in the account; verify reads it from the field again.
				if (user.getTextOrNull() == null) {
					throw new GitException(user.getControl(), "Please enter the user name.", null);
				}
				if (password.getTextOrNull() == null) {
					throw new GitException(password.getControl(), "Please enter the password.", "It is used once to request an API token.");
				}
				((GitHubAccount) config).setUserName(user.getTextOrNull());
				((GitHubAccount) config).setBaseUrl(server.getTextOrNull());
			}

			@Override
			public void verify(RemoteConfig config, ConnectionHandler handler, Runnable onVerified) {
				// The password and display are read on the calling thread before the worker
				// starts, since SWT widgets may only be accessed on the UI thread.
				final String secret = password.getText();
				final Display display = handler.getContext().getShell().getDisplay();
				// The sign-in request runs on its own thread, so the UI is not blocked; its
				// outcome returns to the UI thread through asyncExec.
				new Thread(() -> {
					try {
						final String token = signIn((GitHubAccount) config, secret, username -> {
							final String[] code = new String[1];
							// The two-factor prompt must run on the UI thread, so syncExec blocks
							// the worker until the user answers; the one-element array carries the
							// answer out of the lambda.
							display.syncExec(() -> code[0] = LogActions.prompt("Two-factor authentication", "Authentication code for " + username + ":", "", false));
							return code[0];
						}, handler.getContext());
						((GitHubAccount) config).getToken().setValue(token);
						// onVerified runs on the UI thread, and only after the token has been
						// stored in the account.
						display.asyncExec(onVerified);
					}
					catch (Exception exc) {
						// Any failure, including one from the prompt or from storing the token,
						// shows an error dialog on the UI thread; onVerified is then not run.
						display.asyncExec(() -> Dialogs.showError("Hosting provider", "Signing in to " + getDisplayName(true) + " failed.", exc.getMessage(), false, handler.getContext()));
					}
				}, "github-sign-in").start();
			}
		};
	}

	/** Requests an API token with the password; otp supplies the one-time code when the server asks for one. */
	String signIn(@NotNull GitHubAccount account, @NotNull String password, @NotNull OtpProvider otp, @NotNull EdtContext ui) {
		// The endpoint comes from createConfig, and the proxy settings are those captured by the
		// last createConfigurationPage call.
		return new GitHubAuthorizer(createConfig(account), otp, () -> null, CertificatePolicy.DEFAULT, proxySettings, ui).getOrCreateToken(account.getUserName(), password);
	}

	@Override
	public ProviderPage createPanel(RemoteConfig config) {
		return HostingProvider.createAccountPanel(this, config);
	}

	/** The token must belong to the account's user. */
	@Override
	public void testConnection(RemoteConfig config, ConnectionHandler handler, EdtContext ui) throws IOException, ConnectionException {
		final GitHubAccount account = (GitHubAccount) config;
		final String login;
		try {
			// Runtime failures of the API call become a ConnectionException with the same message;
			// an IOException passes through unchanged.
			login = new GitHubUserApi(createClient(account, proxySettings, ui)).getLogin();
		}
		catch (RuntimeException exc) {
			throw new ConnectionException(exc.getMessage(), exc);
		}
		// String.equals is case-sensitive, so a login "Octo" for the user name "octo" is rejected.
		if (!login.equals(account.getUserName())) {
			throw new ConnectionException("The token belongs to " + login + ", not to " + account.getUserName() + ".");
		}
	}

	@Override
	public RemoteConfig createConfiguration(HostingSettings configurations) {
		return new GitHubAccount(new HostingConfig());
	}

	@Override
	public GuiIcon getIcon() {
		return new GuiIcon(Images.get("github"));
	}

	@Override
	public ProviderEditor createEditor(EdtContext ui) {
		return HostingProvider.createHintEditor("GitHub accounts sign in with user name and password for an API token.");
	}

	@Override
	public void addConfigurations(ConfigurationList list, HostingSettings configurations) {
		HostingProvider.addAccounts(list, configurations, GitHubAccount.class);
	}

	@Override
	public void decorate(RemoteConfig configuration, Decorator deco) {
		deco.addLabel(suggestName(configuration));
	}

	@Override
	public boolean isSameAccount(RemoteConfig config1, RemoteConfig config2) {
		final GitHubAccount first = (GitHubAccount) config1;
		final GitHubAccount second = (GitHubAccount) config2;
		// Accounts count as the same only when both the user name and the base URL are equal.
		return Objects2.equal(first.getUserName(), second.getUserName()) && Objects2.equal(first.getBaseUrl(), second.getBaseUrl());
	}

	@Override
	public boolean supportsUrl(UrlBuilder url) {
		return isGitHubUrl(url, null);
	}

	/** The URL's host is the server's (github.com without one). */
	static boolean isGitHubUrl(@NotNull UrlBuilder url, @Nullable UrlBuilder server) {
		final String host = url.getHost(true);
		// The host comparison ignores case, and a URL without a host never matches. supportsUrl
		// passes a null server, so only github.com URLs count there.
		return host != null && host.equalsIgnoreCase(server != null ? server.getHost(true) : "github.com");
	}

	@Override
	public boolean isAvailable() {
		return true;
	}
}
