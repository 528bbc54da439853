/*
 * Supplies the fixed label, name and description of the Commit action, where only the label gets
 * an ellipsis.
 */
package norterex;

/** Labels of the Commit action. */
public final class CommitText {
	private CommitText() {
	}

	public static String getLabel() {
		return Images.withEllipsis("Commit");
	}

	public static String getName() {
		return "Commit";
	}

	public static String getDescription() {
		return "Commit the selected changes to the repository.";
	}
}
