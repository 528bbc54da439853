/*
 * Serves a JGit ObjectLoader's object as a ContentReader. Each method opens a fresh object stream,
 * closes it when done and rethrows any failure unchecked. length counts the bytes by reading the
 * whole stream, so every call costs a full pass over the object.
 */
package norterex;

import org.eclipse.jgit.lib.ObjectLoader;
import org.eclipse.jgit.lib.ObjectStream;

class LoaderSource implements ContentReader {
	final ObjectLoader loader;
	final StatusScanner owner;

	LoaderSource(StatusScanner owner, ObjectLoader loader) {
		this.owner=owner;
		this.loader=loader;
	}

	@Override
	public long length() {
		try {
			ObjectStream stream=loader.openStream();

			Throwable throwable=null;
			Long size;

			try {
				size=FileList.countBytes(stream);
			}
			catch (Throwable error) {
				throwable=error;
				throw error;
			}
			finally {
				// On failure, a close error is attached as suppressed so the original error is the
				// one thrown. On success, a close error propagates itself.
				if (stream != null) {
					if (throwable != null) {
						try {
							stream.close();
						}
						catch (Throwable closeError) {
							throwable.addSuppressed(closeError);
						}
					}
					else {
						stream.close();
					}
				}
			}

			return size;
		}
		catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	@Override
	public Object read(StreamConsumer consumer) {
		try {
			ObjectStream in=loader.openStream();

			Throwable throwable=null;
			Object result;

			try {
				result=consumer.consume(in);
			}
			catch (Throwable error) {
				throwable=error;
				throw error;
			}
			finally {
				if (in != null) {
					if (throwable != null) {
						try {
							in.close();
						}
						catch (Throwable closeError) {
							throwable.addSuppressed(closeError);
						}
					}
					else {
						in.close();
					}
				}
			}

			return result;
		}
		catch (Throwable thrown) {
			// rethrow lets a checked IOException from openStream leave a method that declares
			// none.
			throw rethrow(thrown);
		}
	}

	// Rethrows checked exceptions without declaring them.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
