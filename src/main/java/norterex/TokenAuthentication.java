/*
 * Bitbucket credentials built from a refreshed access token, which is sent as the password under a
 * fixed user name. Unlike the GitHub credentials, a rejection does not throw.
 */
package norterex;

class TokenAuthentication implements GeneratedCredentials {
	final String token;
	final BitbucketAccount account;
	final HostingProviderAuthResolver resolver;

	TokenAuthentication(HostingProviderAuthResolver resolver, String tokenResult, BitbucketAccount account) {
		this.resolver = resolver;

		this.token = tokenResult;
		this.account = account;
	}

	@Override
	public String getUserName() {
		return "x-token-auth";
	}

	@Override
	public String getPassword() {
		return token;
	}

	/**
	 * Resets the account's listener when the credentials were rejected.
	 */
	@Override
	public void setAccepted(boolean verified) {
		if (!verified) {
			account.setListener(null);
		}
	}
}
