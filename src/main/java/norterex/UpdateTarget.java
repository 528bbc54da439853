package norterex;

import java.io.File;

/**
 * What a submodule update works on: the repository directory and the submodule's path in it.
 */
final class UpdateTarget {
	private final File directory;
	private final RepoPath path;

	UpdateTarget(Location location, RepoPath path) {
		this.directory = location.getDirectory();
		this.path = path;
	}

	UpdateTarget(Keys keys, RepoPath path) {
		this.directory = keys.getDirectory();
		this.path = path;
	}

	File getDirectory() {
		return directory;
	}

	RepoPath getPath() {
		return path;
	}
}
