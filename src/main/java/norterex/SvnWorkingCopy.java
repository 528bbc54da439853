package norterex;

import java.io.File;

/**
 * Recognizes the root of an SVN working copy by its .svn directory.
 */
public final class SvnWorkingCopy {
	public static boolean isWorkingCopy(File directory) {
		return new File(directory, ".svn").isDirectory();
	}
}
