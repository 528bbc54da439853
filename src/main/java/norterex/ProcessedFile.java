/*
 * Serves a file through an external command built by CleanFilterFactory. The command runs in the
 * repository's work tree with the open file as input, and a ProcessHandler receives its output
 * stream. Every length or read call runs the command again. Any bytes collected in the separate
 * output buffer turn the run into an OperationException.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

class ProcessedFile implements ContentReader {
	final File file;
	final List commands;
	final CleanFilterFactory factory;

	ProcessedFile(CleanFilterFactory factory, File file, List commands) {
		this.factory=factory;
		this.file=file;
		this.commands=commands;
	}

	@Override
	public long length() {
		long[] size=new long[]{0L};

		// SizeReader stores the number of output bytes in size[0].
		runProcess(new SizeReader(this, size));
		return size[0];
	}

	@Override
	public Object read(StreamConsumer consumer) {
		try {
			Object[] result=new Object[1];

			runProcess(new ConsumeReader(this, result, consumer));
			// ConsumeReader leaves null when cancelled, so a consumer that returns null also ends
			// here as CancelledException.
			if (result[0] == null) {
				throw new CancelledException();
			}
			else {
				return result[0];
			}
		}
		catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	private void runProcess(ProcessHandler action) {
		try {
			ByteArrayOutputStream output=new ByteArrayOutputStream();
			FileInputStream file=new FileInputStream(this.file);

			Throwable throwable=null;
			try {
				// The arguments are the command, the work tree, the handler's stream callback, a
				// buffer for other output, the open file as input, the default timeout and the
				// default error listener.
				this.factory.context.getRepoConfig().run(this.commands, this.factory.config.getWorkTree(), action::onStream, output, file, CancelCheck.DEFAULT_TIMEOUT, ErrorListener.DEFAULT);
			}
			catch (Throwable error) {
				throwable=error;
				throw error;
			}
			finally {
				if (file != null) {
					if (throwable != null) {
						try {
							file.close();
						}
						catch (Throwable closeError) {
							throwable.addSuppressed(closeError);
						}
					}
					else {
						file.close();
					}
				}
			}

			byte[] error=output.toByteArray();

			// Any bytes at all count as failure and are thrown as OperationException, decoded as UTF-8.
			if (error.length > 0) {
				String date=new String(error, StandardCharsets.UTF_8);

				throw new OperationException(date);
			}
		}
		catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	// Rethrows checked exceptions without declaring them.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
