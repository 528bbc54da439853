/*
 * Fixed English strings for the Unstage action: its localized name, plain name and description.
 */
package norterex;

/** Labels of the Unstage action. */
public final class UnstageText {
	private UnstageText() {
	}

	public static String getLocalizedName() {
		return "Unstage";
	}

	public static String getName() {
		return "Unstage";
	}

	public static String getDescription() {
		return "Remove the staged changes of the selected files from the Index.";
	}
}
