/*
 * Fixed English strings for the Log action's menu label, name and description; the label and name
 * are identical.
 */
package norterex;

/** Labels of the Log action. */
public final class LogText {
	private LogText() {
	}

	public static String getLabel() {
		return "Log";
	}

	public static String getName() {
		return "Log";
	}

	public static String getDescription() {
		return "Show the history of the repository or the selected files.";
	}
}
