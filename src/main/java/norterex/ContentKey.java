package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/** Identifies a repository (or an entry of one) by its root directory. */
public interface ContentKey {
	@NotNull File getDirectory();

	default @NotNull File getFile() {
		return getDirectory();
	}

	default @NotNull String getPath() {
		return getDirectory().getPath();
	}

	/** The file of a repository-relative path. */
	default @NotNull File resolve(@NotNull RepoPath path) {
		return new File(getDirectory(), path.getOsPath());
	}
}
