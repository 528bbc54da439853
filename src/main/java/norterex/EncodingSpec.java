package norterex;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;

/**
 * How a text file is read and written: its encoding and line ending.
 */
public interface EncodingSpec {
	@NotNull
	Reader openReader(@NotNull ContentStream source) throws IOException;

	@NotNull
	Writer openWriter(@NotNull OutputStream output) throws IOException;

	LineEndingSetting getLineEnding();

	@NotNull
	String getEncoding();
}
