package norterex;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

/**
 * Opens readers and writers over text content with a fixed charset and line ending.
 */
interface ContentHandler {
	Reader openReader(ContentStream source) throws IOException;

	Writer openWriter(OutputStream output) throws IOException;

	LineEndingSetting getLineEnding();
}
