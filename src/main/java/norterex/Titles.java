package norterex;

/**
 * Titles of views, dialogs and buttons.
 */
final class Titles {

	public static String getTitle() {
		return "Files";
	}

	public static String getDetailsTitle() {
		return "Remove";
	}

	public static String getWarningTitle() {
		return "Remove";
	}
}
