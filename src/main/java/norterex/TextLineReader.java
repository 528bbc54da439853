package norterex;

import java.io.IOException;

/**
 * Reads text lines and counts them; the first line is number 1.
 */
final class TextLineReader {
	private final BufferedTextReader reader;
	private int lineNumber;

	TextLineReader(BufferedTextReader reader) {
		this.reader = reader;
	}

	public String readLine() throws IOException {
		String line = reader.readLine();
		if (line != null) {
			lineNumber++;
		}
		return line;
	}

	/** The number of the line last read. */
	public int getLineNumber() {
		return lineNumber;
	}
}
