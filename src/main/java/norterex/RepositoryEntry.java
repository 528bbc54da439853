package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * A registered repository: opened for a while, or kept in the list as favorite, which background
 * fetch needs.
 */
public class RepositoryEntry implements RegistryEntry {
	@NotNull
	private final File directory;
	private final boolean open;
	private int users;

	RepositoryEntry(@NotNull File directory, boolean open) {
		this.directory = directory;
		this.open = open;
	}

	@NotNull
	public File getDirectory() {
		return directory;
	}

	public boolean isOpen() {
		return open;
	}

	public boolean isFavorite() {
		return !open;
	}

	/**
	 * Background fetch runs for favorites only.
	 */
	public boolean isEnabled() {
		return isFavorite();
	}

	public boolean isAvailable() {
		return directory.isDirectory();
	}

	/**
	 * True while a window shows the repository.
	 */
	public synchronized boolean isInUse() {
		return users > 0;
	}

	public synchronized void setInUse(boolean inUse) {
		users += inUse ? 1 : -1;
	}

	@Override
	public String toString() {
		return directory.toString();
	}
}
