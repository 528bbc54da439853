/*
 * Receives SVNKit's debug log events and forwards them to a Logger2, choosing warn or debug by
 * level. When a stream has been set, every event is also copied there. Byte payloads are decoded
 * as UTF-8 and logged at FINEST, so they go to debug.
 */
package norterex;

import java.io.PrintStream;
import java.util.logging.Level;

import org.tmatesoft.svn.util.SVNDebugLogAdapter;
import org.tmatesoft.svn.util.SVNLogType;

/**
 * SVNKit's debug log, written to the "norterex.svn" logger and, if enabled, to connection.log.
 */
class SvnLogListener extends SVNDebugLogAdapter {
	private final Logger2 logger;
	private PrintStream stream;

	final NorteRexMain owner;

	SvnLogListener( NorteRexMain owner, Logger2 logger ) {
		this.owner = owner;
		this.logger = logger;
	}

	void setStream( PrintStream stream ) {
		this.stream = stream;
	}

	@Override
	public void log( SVNLogType logType, Throwable th, Level logLevel ) {
		// WARNING, SEVERE and any level at or above WARNING's value go to warn with the throwable
		// attached; lower levels go to debug.
		if( logLevel.intValue() >= Level.WARNING.intValue() ) {
			logger.warn( logType.getName() + ": " + th.getMessage(), th );
		} else {
			logger.debug( logType.getName() + ": " + th );
		}
		// The stream stays null until setStream is called, so this copy is optional; it receives
		// the full stack trace, not only the message.
		if( stream != null ) {
			th.printStackTrace( stream );
		}
	}

	@Override
	public void log( SVNLogType logType, String message, Level logLevel ) {
		if( logLevel.intValue() >= Level.WARNING.intValue() ) {
			logger.warn( logType.getName() + ": " + message );
		} else {
			logger.debug( logType.getName() + ": " + message );
		}
		if( stream != null ) {
			stream.println( logType.getName() + ": " + message );
		}
	}

	@Override
	public void log( SVNLogType logType, String message, byte[] data ) {
		log( logType, message + "\n" + new String( data, java.nio.charset.StandardCharsets.UTF_8 ), Level.FINEST );
	}
}
