/*
 * Fixed English texts of the Delete action; only the label goes through withEllipsis.
 */
package norterex;

/** Labels of the Delete action. */
public final class DeleteText {
	private DeleteText() {
	}

	public static String getLabel() {
		return Images.withEllipsis("Delete");
	}

	public static String getName() {
		return "Delete";
	}

	public static String getDescription() {
		return "Delete the selected files from disk.";
	}
}
