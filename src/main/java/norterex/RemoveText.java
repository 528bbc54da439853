/*
 * Supplies the label, name and description of the Remove action; only the label passes through
 * Images.withEllipsis.
 */
package norterex;

/** Labels of the Remove action. */
public final class RemoveText {
	private RemoveText() {
	}

	public static String getLabel() {
		return Images.withEllipsis("Remove");
	}

	public static String getName() {
		return "Remove";
	}

	public static String getDescription() {
		return "Remove the selected files from version control.";
	}
}
