package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the command lines a Git operation runs and the messages it reports.
 */
public interface Listener2 extends ErrorListener {

	/**
	 * Drops everything.
	 */
	Listener2 NONE = new Listener2() {
		@Override
		public void logCommand(File workingDirectory, @NotNull List fragments) {
		}

		@Override
		public void logMessage(@NotNull String line) {
		}
	};

	/**
	 * Writes commands and messages to the command log.
	 */
	Listener2 DEFAULT = new Listener2() {
		private final Logger2 log = LoggerFactory.getLogger("norterex.command");

		@Override
		public void logCommand(File workingDirectory, @NotNull List fragments) {
			log.info(workingDirectory + "> " + String.join(" ", (List<String>) fragments));
		}

		@Override
		public void logMessage(@NotNull String line) {
			log.info(line);
		}
	};

	void logCommand(File workingDirectory, @NotNull List fragments);

	void logMessage(@NotNull String line);

	default void info(@NotNull String message) {
		logMessage(message);
	}

	@Override
	default void onStart(File workingDirectory, List command) {
		logCommand(workingDirectory, command);
	}
}
