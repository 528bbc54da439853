package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A logger by name; the static methods write to the general "norterex" log.
 */
public final class Log {

	private static final Logger2 DEFAULT = LoggerFactory.getLogger("norterex");

	@NotNull
	private final Logger2 logger;

	public Log(@NotNull String name) {
		this.logger = LoggerFactory.getLogger(name);
	}

	public static boolean isDebug() {
		return DEFAULT.isDebugEnabled();
	}

	public static void d(Object message) {
		DEFAULT.debug(message);
	}

	public static void info(Object message) {
		DEFAULT.info(message);
	}

	public void warn(Object message, Throwable error) {
		logger.warn(message, error);
	}
}
