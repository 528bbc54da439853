/*
 * Escapes HTML special characters; "&" goes first so the later entities are not escaped again.
 */
package norterex;

/** HTML text helpers. */
final class Html {
	private Html() {
	}

	public static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
