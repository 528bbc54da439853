/*
 * Supplies the Preferences label with an ellipsis; the action and the menu get the same text.
 */
package norterex;

/** Label of the Preferences action. */
public final class PreferencesText {
	private PreferencesText() {
	}

	public static String getLabel() {
		return Images.withEllipsis("Preferences");
	}

	public static String menuLabel() {
		return Images.withEllipsis("Preferences");
	}
}
