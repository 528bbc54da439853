/*
 * Static string helpers that accept null where the code checks for it. Most are small null and
 * empty conversions; split, unquote, escape and the truncating helpers carry the logic.
 */
package norterex;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

/**
 * String helpers.
 */
public class StringUtils {

	StringUtils() {
	}

	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static boolean isBlank(String s) {
		// Unlike isEmpty, a string of only spaces or control characters also counts, since trim()
		// removes them.
		return s == null || s.trim().isEmpty();
	}

	public static String emptyToNull(String s) {
		return isEmpty(s) ? null : s;
	}

	public static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	public static String emptyIfNull(String s) {
		return nullToEmpty(s);
	}

	/**
	 * "  " gives null and " a " gives "a".
	 */
	public static String trimToNull(String s) {
		return s == null ? null : emptyToNull(s.trim());
	}

	public static String nonBlankOrNull(String s) {
		return isBlank(s) ? null : s;
	}

	public static String normalize(String s) {
		return trimToNull(s);
	}

	public static boolean contains(String s, String part) {
		return s != null && s.contains(part);
	}

	/**
	 * chars must not be null.
	 */
	public static boolean containsChar(String chars, char c) {
		return chars.indexOf(c) >= 0;
	}

	public static String replaceAll(String s, String search, String replacement) {
		return s.replace(search, replacement);
	}

	/**
	 * Splits at any of the delimiter characters; empty tokens are only kept if asked for.
	 */
	public static List<String> split(String s, String delimiters, boolean keepEmpty) {
		final List<String> result = new ArrayList<>();
		if (s == null) {
			return result;
		}
		int start = 0;
		// The loop runs up to and including s.length(), so the last token is emitted; "a,,b" split
		// on "," gives [a, b], or [a, "", b] with keepEmpty.
		for (int i = 0; i <= s.length(); i++) {
			if (i == s.length() || delimiters.indexOf(s.charAt(i)) >= 0) {
				// For an empty string, keepEmpty gives [""] and otherwise an empty list.
				if (keepEmpty || i > start) {
					result.add(s.substring(start, i));
				}
				start = i + 1;
			}
		}
		return result;
	}

	public static String unquote(String s) {
		// The length check keeps a lone quote character as it is; mismatched quotes such as "a'
		// are not stripped.
		if (s.length() >= 2 && (s.startsWith("\"") && s.endsWith("\"") || s.startsWith("'") && s.endsWith("'"))) {
			return s.substring(1, s.length() - 1);
		}
		return s;
	}

	public static String normalizeLineEnds(String s) {
		// "\r\n" is replaced first so that it becomes one "\n" and not two.
		return s.replace("\r\n", "\n").replace('\r', '\n');
	}

	public static String decodeText(String s) {
		return s == null ? "" : normalizeLineEnds(s);
	}

	public static String toText(Object value) {
		return value == null ? "" : value.toString();
	}

	public static String asString(byte[] bytes) {
		return new String(bytes, StandardCharsets.UTF_8);
	}

	/**
	 * Backslash-escapes backslashes and line breaks; null gives an empty string.
	 */
	public static String escape(String s) {
		if (s == null) {
			return "";
		}
		// Backslashes are doubled first, so the backslashes added for \r, \n and \t are not
		// doubled again; tabs are escaped as well.
		return s.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n").replace("\t", "\\t");
	}

	/**
	 * Doubles ampersands so SWT shows them instead of taking them as mnemonics.
	 */
	public static String escapeAmpersands(String s) {
		return s.replace("&", "&&");
	}

	public static String abbreviate(String s, int maxLength) {
		if (s.length() <= maxLength) {
			return s;
		}
		// abbreviate("abcdefgh", 6) gives "abc..."; when maxLength is below 3 the result is just
		// "...".
		return s.substring(0, Math.max(0, maxLength - 3)) + "...";
	}

	public static void appendTruncated(StringBuilder builder, int maxLength, String ellipsis) {
		if (builder.length() > maxLength) {
			// With a builder of length 10, maxLength 8 and "..." as ellipsis, 5 characters are
			// kept and "..." is appended, for 8 in all.
			builder.setLength(Math.max(0, maxLength - ellipsis.length()));
			builder.append(ellipsis);
		}
	}

	/**
	 * Appends the stream's bytes as space-separated hex values.
	 */
	@SneakyThrows
	public static StringBuilder appendStream(InputStream in, StringBuilder sb) {
		for (int b; (b = in.read()) >= 0; ) {
			// Reads one byte at a time until -1; each byte becomes two lowercase hex digits and a
			// space.
			sb.append(String.format("%02x ", b));
		}
		return sb;
	}
}
