package norterex;

import org.eclipse.jgit.lib.AnyObjectId;

/**
 * Short display forms of commit and object ids.
 */
public final class Formatter {

	public static final int SHORT_LENGTH = 7;

	private Formatter() {
	}

	/**
	 * The first 7 hex digits of the id (any id type or its text); null gives "null".
	 */
	public static String format(Object id) {
		final String text = id instanceof AnyObjectId ? ((AnyObjectId) id).name() : String.valueOf(id);
		return text.length() > SHORT_LENGTH ? text.substring(0, SHORT_LENGTH) : text;
	}

	public static String shortSha(Object id) {
		return format(id);
	}

	public static String shortShaOf(String id) {
		return format(id);
	}

	public static String formatId(Object id) {
		return format(id);
	}

	public static String formatCommitId(Object id) {
		return format(id);
	}

	public static String abbreviate(Object id) {
		return format(id);
	}
}
