/*
 * Fixed English labels for the Stage action; the name and the localized name are the same text.
 */
package norterex;

/** Labels of the Stage action. */
public final class StageText {
	private StageText() {
	}

	public static String getLocalizedName() {
		return "Stage";
	}

	public static String getName() {
		return "Stage";
	}

	public static String getDescription() {
		return "Stage the changes of the selected files to the Index.";
	}
}
