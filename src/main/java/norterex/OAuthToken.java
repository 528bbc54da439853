package norterex;

/**
 * An OAuth authorization: the refresh token (its value, as stored) and, once fetched, an access
 * token.
 */
public final class OAuthToken {
	private final String value;
	private final String accessToken;

	public OAuthToken(String value, String accessToken) {
		this.value = value;
		this.accessToken = accessToken;
	}

	/** The refresh token. */
	public String getValue() {
		return value;
	}

	public boolean hasRefreshToken() {
		return value != null && !value.isEmpty();
	}

	public boolean hasAccessToken() {
		return accessToken != null && !accessToken.isEmpty();
	}

	/** True if the token can be used; otherwise the prompt asks the user to renew it. */
	public boolean ensureValid(TokenPrompt prompt) {
		if (hasRefreshToken() || hasAccessToken()) {
			return true;
		}
		prompt.askForRenewal("Bitbucket");
		return false;
	}
}
