package norterex;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base of the helpers git starts as GIT_ASKPASS: reads what the running program put into their
 * environment (see TransportEnvironment).
 */
public abstract class AskPassMainBase {
	static {
		// git passes the helper's stderr on and matches its first lines against error patterns
		for (Handler handler : Logger.getLogger("").getHandlers()) {
			handler.setLevel(Level.WARNING);
		}
	}

	/** The user name in the remote's URL, or null; with required, a missing one is an error. */
	protected static String readPrompt(boolean required) {
		final String remoteId = System.getenv("norterex_intern_remoteId");
		final String user = remoteId != null ? UrlBuilder.parse(remoteId).getUserName() : null;
		if (user == null && required) {
			throw new IllegalStateException("No user name in the remote URL " + remoteId);
		}
		return user;
	}

	/** The port of the running program's command server. */
	protected static int readFlags() {
		return (int)readLong(TransportEnvironment.PORT_VARIABLE);
	}

	protected static long readLong(String variable) {
		final String value = System.getenv(variable);
		if (value == null) {
			throw new IllegalStateException("Environment variable " + variable + " is not set");
		}
		return Long.parseLong(value.trim());
	}

	protected static void setThreadName(String name) {
		Thread.currentThread().setName(name);
	}
}
