package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/** Watches directories for file changes and reports them as refresh requests. */
public interface FileSystemWatcher {
	void watch(@NotNull File root, @NotNull PathMatcher excluded);

	void unwatch(@NotNull File root);
}
