package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/** Names made from paths: keys for settings and notices, and texts for the user. */
public final class PathNames {
	private PathNames() {
	}

	/** The absolute path with '/' separators, lower-cased unless caseSensitive. */
	@NotNull
	public static String toKey(@NotNull File file, boolean caseSensitive) {
		String key = file.getAbsoluteFile().toPath().normalize().toString().replace(File.separatorChar, '/');
		return caseSensitive ? key : key.toLowerCase(java.util.Locale.ROOT);
	}

	@NotNull
	public static String toDisplayString(@NotNull RepoPath path) {
		return path.isRoot() ? "/" : path.getPath();
	}
}
