/*
 * Receives a Git operation's command lines and messages: NONE discards both, and DEFAULT writes
 * both to the "norterex.command" logger. The default methods info and onStart forward to
 * logMessage and logCommand, so implementers supply only those two.
 */
package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the command lines a Git operation runs and the messages it reports.
 */
public interface CommandOutputListener extends ErrorListener {

	/**
	 * Drops everything.
	 */
	CommandOutputListener NONE = new CommandOutputListener() {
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
	CommandOutputListener DEFAULT = new CommandOutputListener() {
		private final Logger2 log = LoggerFactory.getLogger("norterex.command");

		@Override
		public void logCommand(File workingDirectory, @NotNull List fragments) {
			// Working directory /repo with fragments [git, status] logs "/repo> git status".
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
