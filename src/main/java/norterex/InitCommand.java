package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Runs git init in a directory with the given executable.
 */
final class InitCommand {
	private final GitExecutor executor;
	private final File directory;

	InitCommand(GitExecutor executor, File directory) {
		this.executor = executor;
		this.directory = directory;
	}

	void run(CommandOutputListener listener) throws OperationException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		int exitCode = executor.execute("init", directory, out, err, new ByteArrayInputStream(new byte[0]), false, null, null, listener);
		for (String line : out.toString().split("\n")) {
			if (!line.isEmpty()) {
				listener.logMessage(line);
			}
		}
		if (exitCode != 0) {
			throw new OperationException("git init failed in '" + directory + "': " + err.toString().trim());
		}
	}
}
