package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Formats file names and paths for display.
 */
public final class FileNames {

	private FileNames() {
	}

	/**
	 * The absolute path, with the user's home directory shown as "~", e.g. "~/work/repo".
	 */
	@NotNull
	public static String display(@NotNull File file) {
		String path = file.getAbsolutePath();
		String home = Settings2.USER_HOME;
		if (home != null && !home.isEmpty() && (path.equals(home) || path.startsWith(home + File.separator))) {
			return "~" + path.substring(home.length());
		}
		return path;
	}

	/**
	 * A repository-relative path with the platform's separators.
	 */
	@NotNull
	public static String toDisplayPath(@NotNull String path) {
		return path.replace('/', File.separatorChar);
	}

	/**
	 * The extension without the dot, e.g. "java" for "Main.java"; empty if there is none. A
	 * leading dot (".gitignore") does not start an extension.
	 */
	@NotNull
	public static String getExtension(@NotNull String name) {
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(dot + 1) : "";
	}
}
