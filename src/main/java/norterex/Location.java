/*
 * Identifies a selected repository by its working tree directory, so it can serve as a key.
 */
package norterex;

import java.io.File;

/**
 * A selected repository, by its working tree directory.
 */
public final class Location implements ContentKey {
	private final File directory;

	public Location(File directory) {
		this.directory = directory;
	}

	public File getDirectory() {
		return directory;
	}

	@Override
	public boolean equals(Object o) {
		// File equality compares pathnames, so two different spellings of one directory do not
		// match.
		return o instanceof Location && ((Location)o).directory.equals(directory);
	}

	@Override
	public int hashCode() {
		return directory.hashCode();
	}
}
