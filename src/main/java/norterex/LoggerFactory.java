package norterex;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Hands out Logger2 instances. A level can be set per logger name with the system property
 * "log4j." + name (TRACE, DEBUG, INFO, WARN, ERROR); the log file lives in the settings folder.
 */
public final class LoggerFactory {

	private static final Logger ROOT = Logger.getLogger("norterex");

	private LoggerFactory() {
	}

	public static Logger2 getLogger(String name) {
		final Logger logger = name == null || name.isEmpty() ? ROOT : Logger.getLogger(name);
		final String level = System.getProperty("log4j." + name);
		if (level != null) {
			logger.setLevel(toLevel(level));
		}
		return new Logger2(logger);
	}

	public static Logger2 get(String name) {
		return getLogger(name);
	}

	public static Logger2 getRoot() {
		return new Logger2(Logger.getLogger(""));
	}

	/** The log file written to, and its handler; null before setLogFile. */
	private static File logFile;
	private static FileHandler logHandler;

	/**
	 * Appends all log output to the given file, in addition to the console. The file is opened
	 * once; another file takes the place of the one written to so far.
	 */
	static synchronized void setLogFile(File file) {
		if (file.equals(logFile)) {
			return;
		}
		file.getParentFile().mkdirs();
		try {
			final FileHandler handler = new FileHandler(file.getPath(), 1024 * 1024, 2, true);
			handler.setFormatter(new SimpleFormatter());
			handler.setLevel(Level.ALL);
			if (logHandler != null) {
				Logger.getLogger("").removeHandler(logHandler);
				logHandler.close();
			}
			Logger.getLogger("").addHandler(handler);
			logFile = file;
			logHandler = handler;
		}
		catch (IOException exc) {
			ROOT.log(Level.WARNING, "Can't write log file " + file, exc);
		}
	}

	static Level toLevel(String level) {
		switch (level.trim().toUpperCase()) {
		case "TRACE":
		case "ALL":
			return Level.FINEST;
		case "DEBUG":
			return Level.FINE;
		case "WARN":
			return Level.WARNING;
		case "ERROR":
		case "FATAL":
			return Level.SEVERE;
		case "OFF":
			return Level.OFF;
		default:
			return Level.INFO;
		}
	}
}
