package norterex;

/** The separator a side's lines are written back with. */
public enum LineSeparator {
	LF("\n"), CRLF("\r\n"), CR("\r");

	private final String text;

	LineSeparator(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
