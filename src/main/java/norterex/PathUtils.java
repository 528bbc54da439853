package norterex;

import java.io.File;

/** Display forms of paths. */
final class PathUtils {
	private static final int MAX_LENGTH = 60;

	/** Long paths keep their start and end with an ellipsis between. */
	static String shorten(String path) {
		if (path.length() <= MAX_LENGTH) {
			return path;
		}
		int half = (MAX_LENGTH - 1) / 2;
		return path.substring(0, half) + Images.ELLIPSIS + path.substring(path.length() - half);
	}

	static String toDisplayString(File file) {
		return file.getAbsolutePath();
	}
}
