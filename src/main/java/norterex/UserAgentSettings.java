package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The user agent sent with SVN's HTTP requests.
 */
public final class UserAgentSettings {
	private static volatile String userAgent = "NorteRex";

	private UserAgentSettings() {
	}

	public static void setUserAgent( @NotNull String agent ) {
		userAgent = agent;
		System.setProperty( "svnkit.http.userAgent", agent );
	}

	@NotNull
	public static String getUserAgent() {
		return userAgent;
	}
}
