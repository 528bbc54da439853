package norterex;

/**
 * The debug switch: setting "debug" (true in development builds by default) turns on extra
 * checks and the Debug menu; "debug.extended" adds the heavier debug actions.
 */
public final class DebugChecks {

	public static final boolean ENABLED = Settings2.getBoolean("debug", AppInfo2.getInstance().isDevelopment());
	public static final boolean enabled = ENABLED;
	public static final boolean extended = ENABLED && Settings2.getBoolean("debug.extended", false);

	private DebugChecks() {
	}

	public static boolean isEnabled() {
		return ENABLED;
	}

	public static boolean isDisabled() {
		return !ENABLED;
	}

	public static boolean isDebugMode() {
		return extended;
	}

	/**
	 * With debug checks on, " @" plus the object's identity hash; else empty.
	 */
	public static String describe(Object object) {
		return ENABLED ? " @" + Integer.toHexString(System.identityHashCode(object)) : "";
	}
}
