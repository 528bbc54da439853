package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * What the updater process needs to know about the program it updates.
 */
public final class UpdaterInfo {
	private final String name;
	private final String version;
	private final File lockFile;

	public UpdaterInfo(@NotNull String name, @NotNull String version, @NotNull File lockFile) {
		this.name = name;
		this.version = version;
		this.lockFile = lockFile;
	}

	@NotNull
	public String getName() {
		return name;
	}

	@NotNull
	public String getVersion() {
		return version;
	}

	@NotNull
	public File getLockFile() {
		return lockFile;
	}

	/** The log the program appends to its own at the next start (UpdaterLock.checkUpdaterLog). */
	@NotNull
	public File getLogFile() {
		return UpdaterLock.getLogFile(lockFile);
	}
}
