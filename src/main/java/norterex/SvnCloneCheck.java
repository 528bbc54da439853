package norterex;

/**
 * Whether an SVN clone is checked for files that SVN generates (switched off by
 * debug.svn.skipCloneGeneratedFileCheck).
 */
public final class SvnCloneCheck {
	private static volatile boolean enabled;

	private SvnCloneCheck() {
	}

	public static void enable() {
		enabled = true;
	}

	public static boolean isEnabled() {
		return enabled;
	}
}
