package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The user agent sent with SVN's HTTP requests.
 */
public final class UserAgentSettings {
	private UserAgentSettings() {
	}

	public static void setUserAgent( @NotNull String agent ) {
		System.setProperty( "svnkit.http.userAgent", agent );
	}
}
