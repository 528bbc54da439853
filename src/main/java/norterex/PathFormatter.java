/*
 * Formats repository paths and local files as text with '/' separators.
 */
package norterex;

import java.io.File;

/** Path texts with '/' separators. */
final class PathFormatter {
	static String format(RepoPath path) {
		// The root path is shown as "/".
		return path.isRoot() ? "/" : path.getPath();
	}

	static String format(File file, boolean trailingSlash) {
		String text = file.getAbsolutePath().replace(File.separatorChar, '/');
		// Adds a trailing slash only when one is missing.
		return trailingSlash && !text.endsWith("/") ? text + "/" : text;
	}
}
