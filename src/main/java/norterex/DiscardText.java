/*
 * Fixed texts for the Discard action; only the menu label gets an ellipsis, added through
 * Images.withEllipsis.
 */
package norterex;

/** Labels of the Discard action. */
public final class DiscardText {
	private DiscardText() {
	}

	public static String getLabel() {
		return Images.withEllipsis("Discard");
	}

	public static String getName() {
		return "Discard";
	}

	public static String getDescription() {
		return "Discard the local changes of the selected files.";
	}
}
