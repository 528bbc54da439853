/*
 * Formats one log line as the time in the date pattern, the current thread's name in brackets, the
 * category and the message; DEFAULT gives millisecond timestamps.
 */
package norterex;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * Layout of one log line: time, category and message.
 */
public final class LogFormat {
	public static final LogFormat DEFAULT = new LogFormat( "yyyy-MM-dd HH:mm:ss.SSS" );

	private final String datePattern;

	public LogFormat( @NotNull String datePattern ) {
		this.datePattern = datePattern;
	}

	@NotNull
	public String format( long time, @NotNull String category, @NotNull String message ) {
		// A new SimpleDateFormat on each call, since its instances are not thread-safe and lines
		// may be written from any thread.
		return new SimpleDateFormat( datePattern ).format( new Date( time ) ) + " [" + Thread.currentThread().getName() + "] " + category + " - " + message;
	}
}
