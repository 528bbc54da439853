package norterex;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

/**
 * Text helpers beyond StringUtils.
 */
public final class TextUtil extends StringUtils {

	private TextUtil() {
	}

	public static List<String> tokenize(String s, String delimiters, boolean keepEmpty) {
		return split(s, delimiters, keepEmpty);
	}

	/**
	 * Right-pads with the given digit up to the minimum length.
	 */
	public static String pad(String s, int digit, int minLength) {
		final StringBuilder sb = new StringBuilder(s);
		while (sb.length() < minLength) {
			sb.append(Character.forDigit(digit, 10));
		}
		return sb.toString();
	}

	/**
	 * The host of the URL, or the URL itself if it has none.
	 */
	public static String getHostName(String url) {
		try {
			final String host = new URI(url).getHost();
			return host != null ? host : url;
		}
		catch (URISyntaxException exc) {
			return url;
		}
	}
}
