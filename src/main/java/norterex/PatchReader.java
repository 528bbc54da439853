package norterex;

import java.io.IOException;

/**
 * Reads the lines of a patch with one line of look-ahead.
 */
final class PatchReader {
	private final TextLineReader reader;
	private String next;
	private boolean peeked;

	PatchReader(TextLineReader reader) {
		this.reader = reader;
	}

	/** The next line without consuming it; null at the end. */
	public String peek() throws IOException {
		if (!peeked) {
			next = reader.readLine();
			peeked = true;
		}
		return next;
	}

	public String readLine() throws IOException {
		String line = peek();
		peeked = false;
		return line;
	}

	/** The number of the line last read or peeked. */
	public int getLineNumber() {
		return reader.getLineNumber();
	}
}
