package norterex;

import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.util.SVNDebugLog;

/**
 * Process-wide connection log: SVNKit's debug log and the extra log streams.
 */
public final class LogManager {
	private static final LogManager INSTANCE = new LogManager();

	private final List<StreamLogger> streams = new CopyOnWriteArrayList<>();

	private LogManager() {
	}

	@NotNull
	public static LogManager getInstance() {
		return INSTANCE;
	}

	/** Installs the listener as SVNKit's debug log; a non-null stream also receives its output. */
	public static void setLogger( @NotNull SvnLogListener listener, @Nullable PrintStream stream ) {
		listener.setStream( stream );
		SVNDebugLog.setDefaultLog( listener );
	}

	/** Writes the lines of the application's log handlers in the given format. */
	public static void init( @NotNull LogFormat format ) {
		for( java.util.logging.Handler handler : java.util.logging.Logger.getLogger( "" ).getHandlers() ) {
			handler.setFormatter( new java.util.logging.Formatter() {
				@Override
				public String format( java.util.logging.LogRecord record ) {
					final String message = format.format( record.getMillis(), String.valueOf( record.getLoggerName() ), formatMessage( record ) );
					return record.getThrown() != null ? message + " " + record.getThrown() + System.lineSeparator() : message + System.lineSeparator();
				}
			} );
		}
	}

	public void addStream( @NotNull StreamLogger stream ) {
		streams.add( stream );
	}

	public void log( @NotNull String message ) {
		for( StreamLogger stream : streams ) {
			stream.log( "norterex.connection", message );
		}
	}

	public void flush() {
		for( StreamLogger stream : streams ) {
			stream.flush();
		}
	}
}
