/*
 * Supplies the Reset action's menu label, with the ellipsis Images adds, plus its plain name and
 * description.
 */
package norterex;

/** Labels of the Reset action. */
public final class ResetText {
	private ResetText() {
	}

	public static String getLabel() {
		return Images.withEllipsis("Reset");
	}

	public static String getName() {
		return "Reset";
	}

	public static String getDescription() {
		return "Reset the current branch to another commit.";
	}
}
