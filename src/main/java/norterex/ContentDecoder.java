package norterex;

import java.io.IOException;
import java.io.Reader;

import org.jetbrains.annotations.Nullable;

/**
 * Reads text content to find the line ending it uses.
 */
final class ContentDecoder {
	private final LineEnding lineEnding;

	private ContentDecoder(LineEnding lineEnding) {
		this.lineEnding = lineEnding;
	}

	/** Decodes up to the first line break; throws ScanException when reading fails or is cancelled. */
	static ContentDecoder decode(ContentStream source, ReaderFactory readerFactory, CancelCheck cancelCheck) throws ScanException {
		try (Reader reader = readerFactory.openReader(source)) {
			int previous = -1;
			for (int c = reader.read(); c >= 0; c = reader.read()) {
				if (cancelCheck.isCancelled()) {
					throw new ScanException();
				}
				if (c == '\n') {
					return new ContentDecoder(previous == '\r' ? LineEnding.CRLF : LineEnding.LF);
				}
				previous = c;
			}
			return new ContentDecoder(null);
		} catch (IOException e) {
			throw new ScanException(e);
		}
	}

	/** Null when the content has no line break. */
	@Nullable
	public LineEnding getLineEnding() {
		return lineEnding;
	}
}
