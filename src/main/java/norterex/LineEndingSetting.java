package norterex;

/**
 * The line separator text is written with.
 */
public enum LineEndingSetting {
	LF("\n"),
	CRLF("\r\n"),
	CR("\r");

	private final String separator;

	LineEndingSetting(String separator) {
		this.separator = separator;
	}

	public String getSeparator() {
		return separator;
	}

	/** The setting of the given name, e.g. "crlf"; LF for unknown names. */
	public static LineEndingSetting forName(String name) {
		for (LineEndingSetting setting : values()) {
			if (setting.name().equalsIgnoreCase(name)) {
				return setting;
			}
		}
		return LF;
	}
}
