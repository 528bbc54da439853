/*
 * Serves a file as a ContentReader. length is File.length, which is 0 for a missing file, and each
 * read opens a new buffered stream.
 */
package norterex;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

class FileSource implements ContentReader {
	private final File file;

	public FileSource(File file) {
		this.file=file;
	}

	@Override
	public long length() {
		return this.file.length();
	}

	@Override
	public Object read(StreamConsumer consumer) {
		try {
			InputStream in=new BufferedInputStream(new FileInputStream(this.file));

			Object result;

			try {
				result=consumer.consume(in);
			}
			finally {
				// Close failures are dropped, so they never replace the consumer's result or
				// exception.
				try {
					in.close();
				}
				catch (IOException e) {
				}
			}

			return result;
		}
		catch (Throwable t) {
			// Checked exceptions such as FileNotFoundException leave undeclared through rethrow.
			throw rethrow(t);
		}
	}

	// Rethrows checked exceptions without declaring them.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
