/*
 * Classifies the operating system with prefix or substring tests on the os.name property, which is
 * read once and lower-cased when the class loads. isMacOs and isMacOS are plain aliases of isMac.
 */
package norterex;

import java.util.Locale;

/**
 * Tells the operating systems apart.
 */
public final class Platform {

	/**
	 * A missing property gives an empty string, so every check below then returns false.
	 */
	private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);

	private Platform() {
	}

	public static boolean isWindows() {
		return OS_NAME.startsWith("windows");
	}

	/**
	 * Windows Vista (6.0) and newer have User Account Control.
	 */
	public static boolean isWindowsWithUac() {
		if (!isWindows()) {
			return false;
		}
		try {
			// For example, "10.0" gives true and "5.1" gives false, and a missing version defaults
			// to "0". A value that does not parse, such as "6.1.7601", counts as having UAC.
			return Double.parseDouble(System.getProperty("os.version", "0")) >= 6.0;
		}
		catch (NumberFormatException exc) {
			return true;
		}
	}

	public static boolean isMac() {
		return OS_NAME.startsWith("mac");
	}

	public static boolean isMacOs() {
		return isMac();
	}

	public static boolean isMacOS() {
		return isMac();
	}

	public static boolean isLinux() {
		return OS_NAME.startsWith("linux");
	}

	public static boolean isSolaris() {
		return OS_NAME.startsWith("sunos") || OS_NAME.startsWith("solaris");
	}

	public static boolean isBsd() {
		return OS_NAME.contains("bsd");
	}
}
