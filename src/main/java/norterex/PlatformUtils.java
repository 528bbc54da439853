package norterex;

/**
 * The operating system the program runs on.
 */
final class PlatformUtils {
	private static final boolean WINDOWS = System.getProperty("os.name", "").startsWith("Windows");

	private PlatformUtils() {
	}

	static boolean isWindows() {
		return WINDOWS;
	}
}
