package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Compares dotted version numbers such as "2.5.1" or "git version 2.39.2.windows.1"; only the
 * leading numeric parts count.
 */
public class VersionUtil {

	private static final Pattern VERSION = Pattern.compile("\\d+(\\.\\d+)*");

	protected VersionUtil() {
	}

	static List<Integer> parse(String version) {
		final List<Integer> parts = new ArrayList<>();
		final Matcher matcher = VERSION.matcher(version);
		if (matcher.find()) {
			for (String part : matcher.group().split("\\.")) {
				parts.add(Integer.valueOf(part));
			}
		}
		return parts;
	}

	public static int compare(String version1, String version2) {
		final List<Integer> a = parse(version1);
		final List<Integer> b = parse(version2);
		for (int i = 0; i < Math.max(a.size(), b.size()); i++) {
			final int cmp = Integer.compare(i < a.size() ? a.get(i) : 0, i < b.size() ? b.get(i) : 0);
			if (cmp != 0) {
				return cmp;
			}
		}
		return 0;
	}

	public static boolean isAtLeast(String version, String minimum) {
		return version != null && compare(version, minimum) >= 0;
	}

	public static boolean isOlderThan(String version, String minimum) {
		return version != null && compare(version, minimum) < 0;
	}

	/**
	 * Whether the version starts with all parts of the given one, e.g. 1.7.2.3 matches 1.7.2.
	 */
	public static boolean matches(String version, String prefix) {
		final List<Integer> parts = parse(version);
		final List<Integer> prefixParts = parse(prefix);
		return parts.size() >= prefixParts.size() && parts.subList(0, prefixParts.size()).equals(prefixParts);
	}
}
