/*
 * Joins a reader factory and a writer factory into one ContentHandler. Readers pass through
 * unchanged. Writers are wrapped so that each '\n' written becomes the configured separator. The
 * wrapper is skipped when conversion is off or the setting is already LF, since '\n' would then
 * map to itself.
 */
package norterex;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

/**
 * Reads text with a charset and writes it with a charset, turning each line feed into the
 * configured line ending when converting.
 */
final class LineEndingHandler implements ContentHandler {
	private final ReaderFactory readerFactory;
	private final WriterFactory writerFactory;
	private final LineEndingSetting lineEnding;
	private final boolean convert;

	LineEndingHandler(ReaderFactory readerFactory, WriterFactory writerFactory, LineEndingSetting lineEnding, boolean convert) {
		this.readerFactory = readerFactory;
		this.writerFactory = writerFactory;
		this.lineEnding = lineEnding;
		this.convert = convert;
	}

	@Override
	public Reader openReader(ContentStream source) throws IOException {
		return readerFactory.openReader(source);
	}

	@Override
	public Writer openWriter(OutputStream output) throws IOException {
		Writer writer = writerFactory.createWriter(output);
		if (!convert || lineEnding == LineEndingSetting.LF) {
			return writer;
		}
		return new FilterWriter(writer) {
			@Override
			public void write(int c) throws IOException {
				if (c == '\n') {
					out.write(lineEnding.getSeparator());
				} else {
					out.write(c);
				}
			}

			@Override
			public void write(char[] buf, int off, int len) throws IOException {
				for (int i = off; i < off + len; i++) {
					write(buf[i]);
				}
			}

			@Override
			public void write(String str, int off, int len) throws IOException {
				// The whole string becomes an array, but off and len are passed unchanged, so they
				// still index the same characters.
				write(str.toCharArray(), off, len);
			}
		};
	}

	@Override
	public LineEndingSetting getLineEnding() {
		return lineEnding;
	}
}
