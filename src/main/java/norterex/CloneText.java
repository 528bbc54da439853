/*
 * Supplies the label (with an ellipsis added by Images), the name and the description of the Clone
 * action.
 */
package norterex;

/** Labels of the Clone action. */
public final class CloneText {
	private CloneText() {
	}

	public static String getLabel() {
		return Images.withEllipsis("Clone");
	}

	public static String getName() {
		return "Clone";
	}

	public static String getDescription() {
		return "Clone an existing repository.";
	}
}
