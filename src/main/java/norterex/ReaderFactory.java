package norterex;

import java.io.IOException;
import java.io.Reader;

import org.jetbrains.annotations.NotNull;

/**
 * Opens a reader over the stream of some content, decoding it with a charset.
 */
interface ReaderFactory
{
	@NotNull
	Reader openReader(@NotNull ContentStream source) throws IOException;
}
