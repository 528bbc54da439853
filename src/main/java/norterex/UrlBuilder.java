/*
 * Parses a location string by trying a scheme URL, then the scp-like form, and otherwise keeping
 * the whole text as a local path. resolve derives child locations, and toText rebuilds the string
 * in the form it was parsed from, which equality and hashing then compare.
 */
package norterex;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A repository or server location: a URL with scheme ("https://user:pw@host:port/path"), an
 * scp-like address ("user@host:path") or a local path (no host).
 */
public final class UrlBuilder {

	private static final Pattern URL = Pattern.compile("([a-zA-Z][a-zA-Z0-9+.-]*)://([^/]*)(/.*)?");
	/**
	 * The host needs at least two characters without slash, colon or backslash, so "C:\repo" is
	 * not taken as host "C" and falls through to a local path.
	 */
	private static final Pattern SCP = Pattern.compile("(?:([^@/]+)@)?([^/:\\\\]{2,}):(.*)");

	private final String scheme;
	private final String user;
	private final String password;
	private final String host;
	private final int port;
	private final String path;

	private UrlBuilder(String scheme, String user, String password, String host, int port, String path) {
		this.scheme = scheme;
		this.user = user;
		this.password = password;
		this.host = host;
		this.port = port;
		this.path = path;
	}

	public static UrlBuilder parse(String text) {
		Matcher matcher = URL.matcher(text);
		if (matcher.matches()) {
			String authority = matcher.group(2);
			String user = null;
			String password = null;
			// The last '@' splits off the user info, so an '@' inside it stays there; within the
			// user info the first ':' separates user from password.
			final int at = authority.lastIndexOf('@');
			if (at >= 0) {
				final String userInfo = authority.substring(0, at);
				authority = authority.substring(at + 1);
				final int colon = userInfo.indexOf(':');
				user = decode(colon >= 0 ? userInfo.substring(0, colon) : userInfo);
				password = colon >= 0 ? decode(userInfo.substring(colon + 1)) : null;
			}
			int port = -1;
			final int colon = authority.lastIndexOf(':');
			// A port needs only digits after a colon that follows any ']', so "[::1]:8443" gives
			// host "[::1]" and port 8443, while the colons of a bare "[::1]" stay in the host.
			if (colon > authority.lastIndexOf(']') && authority.substring(colon + 1).matches("\\d+")) {
				port = Integer.parseInt(authority.substring(colon + 1));
				authority = authority.substring(0, colon);
			}
			final String path = matcher.group(3);
			return new UrlBuilder(matcher.group(1).toLowerCase(), user, password, authority.isEmpty() ? null : authority, port, path == null || path.equals("/") ? null : path);
		}
		matcher = SCP.matcher(text);
		if (matcher.matches()) {
			return new UrlBuilder(null, matcher.group(1), null, matcher.group(2), -1, matcher.group(3).isEmpty() ? null : matcher.group(3));
		}
		return new UrlBuilder(null, null, null, null, -1, text);
	}

	public static UrlBuilder of(String text) {
		return parse(text);
	}

	/**
	 * The base URL with the relative path appended below its path.
	 */
	public static UrlBuilder resolve(UrlBuilder base, RepoPath relative) {
		// One trailing slash of the base is dropped before joining, so "/svn/" with "trunk" gives
		// "/svn/trunk"; a null base path gives "/trunk".
		String path = base.path == null ? "" : base.path;
		if (path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		path = relative.isEmpty() ? path : path + "/" + relative.getPath();
		return new UrlBuilder(base.scheme, base.user, base.password, base.host, base.port, path.isEmpty() ? null : path);
	}

	public String getScheme() {
		return scheme;
	}

	public String getUser() {
		return user;
	}

	public String getUserName() {
		return user;
	}

	/**
	 * The host; with hostOnly the port is left out.
	 */
	public String getHost(boolean hostOnly) {
		return host == null || hostOnly || port < 0 ? host : host + ":" + port;
	}

	public String host(boolean hostOnly) {
		return getHost(hostOnly);
	}

	/**
	 * The path as written, or null if there is none.
	 */
	public UrlPath getPath() {
		return path == null ? null : new UrlPath(path);
	}

	/**
	 * The location as text without the password.
	 */
	public String getUrl() {
		return toText(false);
	}

	public String toDisplayString() {
		return toText(false);
	}

	public String toText(boolean withPassword) {
		if (host == null) {
			return path;
		}
		final StringBuilder sb = new StringBuilder();
		if (scheme != null) {
			sb.append(scheme).append("://");
		}
		if (user != null) {
			sb.append(scheme != null ? encode(user) : user);
			if (withPassword && password != null) {
				sb.append(':').append(encode(password));
			}
			sb.append('@');
		}
		sb.append(getHost(false));
		// The scp form has no scheme, so its colon between host and path is put back here:
		// "user@host:repo.git" comes back unchanged.
		if (scheme == null) {
			sb.append(':');
		}
		if (path != null) {
			sb.append(path);
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return toText(true);
	}

	@Override
	public boolean equals(Object o) {
		// Compares the text including the password; the lower-cased scheme makes "HTTPS" and
		// "https" locations equal.
		return o instanceof UrlBuilder && toString().equals(o.toString());
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(toString());
	}

	private static String decode(String s) {
		// '+' is escaped first so URLDecoder keeps it as a plus instead of turning it into a
		// space.
		return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	private static String encode(String s) {
		// URLEncoder writes spaces as '+' and a real plus as "%2B", so replacing '+' afterwards
		// turns only spaces into "%20": "a b+c" becomes "a%20b%2Bc".
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
	}

	public static final class UrlPath {
		private final String text;

		UrlPath(String text) {
			this.text = text;
		}

		public String asString() {
			return text;
		}

		@Override
		public String toString() {
			return text;
		}
	}
}
