/*
 * Turns a content stream into a character reader that decodes with the charset named at
 * construction.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import org.jetbrains.annotations.NotNull;

final class CharsetReaderFactory
		implements ReaderFactory
{
	final String charset;

	CharsetReaderFactory(String charset) {
		this.charset = charset;
	}

	@Override
	@NotNull
	public Reader openReader(@NotNull ContentStream source)
			throws IOException
	{
		InputStream stream = source.openStream();
		InputStreamReader result;
		try {
			result = new InputStreamReader(stream, this.charset);
		} catch (UnsupportedEncodingException e) {
			// An unsupported charset name closes the just-opened stream before rethrowing, and any
			// close failure is kept as a suppressed exception.
			try {
				stream.close();
			} catch (IOException closeError) {
				e.addSuppressed(closeError);
			}
			throw e;
		}
		return result;
	}
}
