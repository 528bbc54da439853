package norterex;

/**
 * A line number, counted from 1, where a hunk of a patch starts on one side.
 */
public final class LinePosition {
	private final int line;

	public LinePosition(int line) {
		this.line = line;
	}

	public int getLine() {
		return line;
	}
}
