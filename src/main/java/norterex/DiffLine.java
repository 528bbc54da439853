package norterex;

/**
 * One line of a patch hunk: context (both sides), removed (old side) or added (new side).
 */
public final class DiffLine {
	private final char kind;
	private final String text;

	public DiffLine(char kind, String text) {
		this.kind = kind;
		this.text = text;
	}

	public boolean hasOldLine() {
		return kind != '+';
	}

	public boolean hasNewLine() {
		return kind != '-';
	}

	public String getText() {
		return text;
	}
}
