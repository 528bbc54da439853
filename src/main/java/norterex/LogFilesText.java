package norterex;

/** Label of the Show Log Files action. */
public final class LogFilesText {
	private LogFilesText() {
	}

	public static String getLabel() {
		return "Show Log Files";
	}
}
