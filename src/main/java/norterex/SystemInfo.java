package norterex;

/** Platform facts for the widgets. */
final class SystemInfo {
	private SystemInfo() {
	}

	/** SWT greys disabled tool images itself only on macOS. */
	static boolean needsDisabledImages() {
		return !Platform.isMac();
	}
}
