package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/** A repository known by its root directory. */
public interface RepoKey extends ContentKey {
	default @NotNull File getRoot() {
		return getDirectory();
	}
}
