/*
 * Static helper that resolves the global excludes file from a Git config, falling back to the XDG
 * ignore location when core.excludesFile is not set.
 */
package norterex;

import java.io.File;

import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Finds the files a git dir's configuration points at. */
public final class GitDirResolver {
	private GitDirResolver() {
	}

	/** The global excludes file: core.excludesFile, else $XDG_CONFIG_HOME/git/ignore; null if none. */
	@Nullable
	public static File resolve(@NotNull File gitDir, @NotNull Config config, @NotNull FS fs) throws OperationException {
		String path = config.getString("core", null, "excludesfile");
		File file;
		if (path != null) {
			// A "~/" prefix is resolved against the file system's user home; any other path goes
			// through JGitRepository.resolve relative to the git dir.
			file = path.startsWith("~/") ? new File(fs.userHome(), path.substring(2)) : JGitRepository.resolve(gitDir, path);
		} else {
			String xdg = System.getenv("XDG_CONFIG_HOME");
			// An unset or empty XDG_CONFIG_HOME falls back to the .config folder under the user
			// home, giving .config/git/ignore there.
			file = new File(xdg != null && !xdg.isEmpty() ? new File(xdg) : new File(fs.userHome(), ".config"), "git/ignore");
		}
		// A directory at the path is an error, while a path with no file just yields null.
		if (file.isDirectory()) {
			throw new OperationException("core.excludesFile '" + file + "' is a directory.");
		}
		return file.isFile() ? file : null;
	}
}
