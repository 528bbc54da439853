package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/** Follows the loaded roots (a repository or submodule) and their root entries. */
public interface RootTracker {
	void track(@NotNull RepoNode node, Object rootEntry);

	void untrack(@NotNull File root);

	void clear();
}
