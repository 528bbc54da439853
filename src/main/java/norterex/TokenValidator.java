package norterex;

/**
 * Decides whether a stored OAuth token can still be used to get an access token.
 */
final class TokenValidator {
	private TokenValidator() {
	}

	static boolean isValid(OAuthToken token) {
		return token.hasRefreshToken() || token.hasAccessToken();
	}
}
