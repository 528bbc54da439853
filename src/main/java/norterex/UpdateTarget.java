package norterex;

import java.io.File;

/**
 * What a submodule update works on: the repository directory and the submodule's path in it.
 */
final class UpdateTarget implements UpdateContext {
	private final File directory;
	private final FileEntry path;

	UpdateTarget(Location location, FileEntry path) {
		this.directory = location.getDirectory();
		this.path = path;
	}

	UpdateTarget(Keys keys, FileEntry path) {
		this.directory = keys.getDirectory();
		this.path = path;
	}

	File getDirectory() {
		return directory;
	}

	FileEntry getPath() {
		return path;
	}
}
