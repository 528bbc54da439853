package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Buffered reader of text lines that can keep the line terminators and drop a leading byte order
 * mark.
 */
final class BufferedTextReader extends BufferedReader {
	private final boolean keepLineEnds;
	private boolean skipBom;

	BufferedTextReader(Reader in, boolean keepLineEnds, int bufferSize, boolean skipBom) {
		super(in, bufferSize);
		this.keepLineEnds = keepLineEnds;
		this.skipBom = skipBom;
	}

	/** The next line, with its terminator when keeping line ends; null at the end. */
	@Override
	public String readLine() throws IOException {
		StringBuilder line = new StringBuilder();
		int c = read();
		if (skipBom && c == '\uFEFF') {
			c = read();
		}
		skipBom = false;
		if (c < 0) {
			return null;
		}
		for (; c >= 0; c = read()) {
			if (c == '\n' || c == '\r') {
				if (c == '\r') {
					mark(1);
					int next = read();
					if (next != '\n') {
						if (next >= 0) {
							reset();
						}
					} else if (keepLineEnds) {
						line.append('\r');
						c = '\n';
					}
				}
				if (keepLineEnds) {
					line.append((char) c);
				}
				break;
			}
			line.append((char) c);
		}
		return line.toString();
	}
}
