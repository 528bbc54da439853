/*
 * Finds credentials for a git host URL from the stored hosting accounts. findCredentials parses
 * the host, walks the configurations and returns the first match. GitHub accounts yield an OAuth
 * token credential, and Bitbucket accounts yield a freshly refreshed access token. Other
 * configuration types are skipped, and null means that no account fits.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class HostingProviderAuthResolver implements AutoCredentialsProvider {

	private final HostInfo accounts;
	private final SslContextFactory sessions;
	private final CertificatePolicy factory;
	private final EdtContext ui;

	public HostingProviderAuthResolver(HostInfo accounts, SslContextFactory sessions, CertificatePolicy factory, EdtContext ui) {
		this.accounts = accounts;
		this.sessions = sessions;
		this.factory = factory;
		this.ui = ui;
	}

	@Override
	public GeneratedCredentials findCredentials(@NotNull final String host) {
		final UrlBuilder hostUrl = UrlBuilder.parse(host);
		final Set list = accounts.getConfigurations();
		for (final Object o : list) {
			final RemoteConfig hostingProviderRemoteConfig = (RemoteConfig) o;
			RemoteConfig temp;
			temp = hostingProviderRemoteConfig;
			if (temp instanceof GitHubAccount) {
				RemoteConfig temp1;
				temp1 = temp;
				final GeneratedCredentials authentication = resolveGitHub(hostUrl, (GitHubAccount) temp1);
				if (authentication != null) {
					return authentication;
				}
				// A GitHub account that does not match goes straight to the next configuration,
				// skipping the Bitbucket check.
				continue;
			}

			RemoteConfig temp2;
			temp2 = temp;
			if (temp2 instanceof BitbucketAccount) {
				RemoteConfig temp3;
				temp3 = temp2;
				final GeneratedCredentials authentication = resolveBitbucket(hostUrl, (BitbucketAccount) temp3);
				if (authentication != null) {
					return authentication;
				}
			}
		}

		return null;
	}

	private GeneratedCredentials resolveGitHub(@NotNull final UrlBuilder hostUrl, @NotNull final GitHubAccount account) {
		// Disabled GitHub accounts never supply credentials.
		if (!account.isEnabled()) {
			return null;
		}
		final String hostname = hostUrl.getHost(true);
		final String accountName = hostUrl.getUser();
		final UrlBuilder baseUrl = account.getBaseUrl();
		// With a base URL, its host must equal the requested host exactly; without one, only
		// github.com matches, ignoring case, e.g. GitHub.com passes.
		if (baseUrl != null) {
			final String baseHostname = baseUrl.getHost(false);
			if (!Objects2.areEqual((Object) baseHostname, (Object) hostname)) {
				return null;
			}
		} else {
			if (hostname == null || !Objects2.areEqual((Object) hostname.toLowerCase(), (Object) "github.com")) {
				return null;
			}
		}

		final String userName = account.getUserName();

		if (hostUrl.getPath() != null) {
			if (accountName != null && !Objects2.areEqual((Object) accountName, (Object) userName)) {
				return null;
			}
		}

		return new OAuthAuthentication(this, account);
	}

	private GeneratedCredentials resolveBitbucket(@NotNull final UrlBuilder hostUrl, @NotNull final BitbucketAccount account) {
		final String hostname = hostUrl.getHost(true);
		final String accountName = hostUrl.getUser();

		// only for bitbucket.org
		if (hostname == null || !Objects2.areEqual((Object) hostname.toLowerCase(), (Object) "bitbucket.org")) {
			return null;
		}
		final String userName = account.getAccount();
		// Unlike the GitHub case, a user in the URL must equal the account name whether or not
		// there is a path.
		if (accountName != null) {
			if (!Objects2.areEqual((Object) accountName, (Object) userName)) {
				return null;
			}
		}

		// Only OAuth-enabled accounts get credentials. The token is refreshed on every lookup,
		// using the proxy settings, certificate policy and SSL context factory.
		if (!account.isUseOAuth()) {
			return null;
		}

		final String tokenResult = BitbucketClient.refreshAccessToken(account, accounts.getProxySettings(), factory, sessions, ui);

		return new TokenAuthentication(this, tokenResult, account);
	}
}
