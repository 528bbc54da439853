/*
 * GitHub credentials: the account's token is sent as the user name with a fixed password. A
 * rejected attempt throws an OperationException that points the user to the provider settings.
 */
package norterex;

class OAuthAuthentication implements GeneratedCredentials {
	final GitHubAccount account;
	final HostingProviderAuthResolver resolver;

	OAuthAuthentication(HostingProviderAuthResolver resolver, GitHubAccount account) {
		this.resolver = resolver;

		this.account = account;
	}

	@Override
	public String getUserName() {
		return account.getToken().getValue();
	}

	@Override
	public String getPassword() {
		return "x-oauth-basic";
	}

	@Override
	public void setAccepted(boolean verified) throws OperationException {
		if (!verified) {
			throw new OperationException(
				"Authentication using OAuth failed",
				"Check your GitHub Hosting Provider configuration in the Preferences."
			);
		}
	}
}
