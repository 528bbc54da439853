package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/** Identifies a repository by its root directory. */
public final class ContentKey {
	private final File directory;

	public ContentKey(@NotNull File directory) {
		this.directory = directory.getAbsoluteFile();
	}

	public @NotNull File getDirectory() {
		return directory;
	}

	public @NotNull File getFile() {
		return directory;
	}

	public @NotNull String getPath() {
		return directory.getPath();
	}

	/** The file of a repository-relative path. */
	public @NotNull File resolve(@NotNull RepoPath path) {
		return new File(directory, path.getOsPath());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ContentKey && ((ContentKey)o).directory.equals(directory);
	}

	@Override
	public int hashCode() {
		return directory.hashCode();
	}

	@Override
	public String toString() {
		return directory.getPath();
	}
}
