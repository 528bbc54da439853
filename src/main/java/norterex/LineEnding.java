package norterex;

/** The line ending found in (or expected for) a text: one kind, several (MIXED), none or unknown (binary). */
public enum LineEnding {
	LF("LF", LineSeparator.LF), CRLF("CRLF", LineSeparator.CRLF), CR("CR", LineSeparator.CR),
	MIXED("Mixed", null), NONE("None", null), UNKNOWN("Unknown", null);

	/** The platform's own line ending. */
	public static final LineEnding DEFAULT = "\r\n".equals(System.lineSeparator()) ? CRLF : LF;

	private final String name;
	private final LineSeparator separator;

	LineEnding(String name, LineSeparator separator) {
		this.name = name;
		this.separator = separator;
	}

	public String getName() {
		return name;
	}

	/** Null for MIXED, NONE and UNKNOWN. */
	public LineSeparator getSeparator() {
		return separator;
	}

	/** The ending of the text: counts CRLF, lone LF and lone CR. */
	public static LineEnding detect(String text) {
		boolean lf = false, crlf = false, cr = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\r') {
				if (i + 1 < text.length() && text.charAt(i + 1) == '\n') {
					crlf = true;
					i++;
				} else {
					cr = true;
				}
			} else if (c == '\n') {
				lf = true;
			}
		}
		int kinds = (lf ? 1 : 0) + (crlf ? 1 : 0) + (cr ? 1 : 0);
		return kinds == 0 ? NONE : kinds > 1 ? MIXED : lf ? LF : crlf ? CRLF : CR;
	}

	@Override
	public String toString() {
		return name;
	}
}
