/*
 * Wraps a java.util.logging Logger and maps log4j-style calls onto its levels: trace goes to
 * FINEST, debug and d to FINE, info to INFO, warn to WARNING, and error, e and fatal to SEVERE.
 * Every logging method ends in log, which checks the level first and then turns the message into
 * text with String.valueOf.
 */
package norterex;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Named logger with log4j-style levels, written through java.util.logging.
 */
public final class Logger2 {

	private final Logger logger;

	Logger2(Logger logger) {
		this.logger = logger;
	}

	public boolean isTraceEnabled() {
		return logger.isLoggable(Level.FINEST);
	}

	public boolean isDebugEnabled() {
		return logger.isLoggable(Level.FINE);
	}

	public void trace(Object message) {
		log(Level.FINEST, message, null);
	}

	public void trace(Object message, Throwable error) {
		log(Level.FINEST, message, error);
	}

	public void debug(Object message) {
		log(Level.FINE, message, null);
	}

	public void debug(Object message, Throwable error) {
		log(Level.FINE, message, error);
	}

	/** The message is built only when debug output is on. */
	public void debug(java.util.function.Supplier<String> message) {
		// The supplier is called only when FINE is loggable, so a costly message is never built
		// otherwise.
		if (isDebugEnabled()) {
			debug(message.get());
		}
	}

	public void d(Object message) {
		debug(message);
	}

	public void d(Object message, Throwable error) {
		debug(message, error);
	}

	public void info(Object message) {
		log(Level.INFO, message, null);
	}

	public void info(Object message, Throwable error) {
		log(Level.INFO, message, error);
	}

	public void warn(Object message) {
		log(Level.WARNING, message, null);
	}

	public void warn(Object message, Throwable error) {
		log(Level.WARNING, message, error);
	}

	public void error(Object message) {
		log(Level.SEVERE, message, null);
	}

	public void error(Object message, Throwable error) {
		log(Level.SEVERE, message, error);
	}

	public void e(Object message) {
		error(message);
	}

	public void fatal(Object message) {
		log(Level.SEVERE, message, null);
	}

	private void log(Level level, Object message, Throwable error) {
		// Returning here means the message is never converted to text when its level is off.
		if (!logger.isLoggable(level)) {
			return;
		}
		// A throwable passed as the message is logged with its stack trace.
		if (error == null && message instanceof Throwable) {
			// For example, warn(new IOException("x")) logs "java.io.IOException: x" at WARNING
			// together with that exception's stack trace. When an error argument is also passed, a
			// Throwable message is logged only as text.
			error = (Throwable) message;
			message = error.toString();
		}
		// String.valueOf logs a null message as "null" instead of failing.
		logger.log(level, String.valueOf(message), error);
	}
}
