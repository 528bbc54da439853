package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * The folders of one update run: the downloaded update and the updater's log.
 */
public final class UpdateContext {
	private final File updateDirectory;
	private final File logFile;

	public UpdateContext(@NotNull File updateDirectory, @NotNull File logFile) {
		this.updateDirectory = updateDirectory;
		this.logFile = logFile;
	}

	@NotNull
	public File getUpdateDirectory() {
		return updateDirectory;
	}

	@NotNull
	public File getLogFile() {
		return logFile;
	}
}
