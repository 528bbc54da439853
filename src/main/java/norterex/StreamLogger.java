/*
 * Writes timestamped log lines to a PrintStream in the layout given by a LogFormat.
 */
package norterex;

import java.io.PrintStream;

import org.jetbrains.annotations.NotNull;

/**
 * Writes log lines to a stream, e.g. connection.log or git-ssh.log.
 */
public final class StreamLogger {
	private final PrintStream stream;
	private final LogFormat format;

	public StreamLogger( @NotNull PrintStream stream, @NotNull LogFormat format ) {
		this.stream = stream;
		this.format = format;
	}

	/**
	 * Synchronized, so lines from several threads are not mixed; each line uses the current time
	 * in milliseconds.
	 */
	public synchronized void log( @NotNull String category, @NotNull String message ) {
		stream.println( format.format( System.currentTimeMillis(), category, message ) );
	}

	public void flush() {
		stream.flush();
	}
}
