package norterex;

import org.jetbrains.annotations.NotNull;

public final class UrlUtils {
	private UrlUtils() {
	}

	/**
	 * True for "scheme://..." (a scheme of two or more letters, so "C:\" is a path) and for
	 * scp-like "user@host:path".
	 */
	public static boolean isUrl( @NotNull String text ) {
		return text.matches( "[A-Za-z][A-Za-z0-9+.-]+://.*" ) || text.matches( "[^/\\\\\\s@]+@[^/\\\\\\s:]+:.*" );
	}
}
