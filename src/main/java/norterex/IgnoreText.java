/*
 * Static texts for the Ignore action; only the menu label carries an ellipsis.
 */
package norterex;

/** Labels of the Ignore action. */
public final class IgnoreText {
	private IgnoreText() {
	}

	public static String getLabel() {
		return Images.withEllipsis("Ignore");
	}

	public static String getName() {
		return "Ignore";
	}

	public static String getDescription() {
		return "Ignore the selected untracked files.";
	}
}
