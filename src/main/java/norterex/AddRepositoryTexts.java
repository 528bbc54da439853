package norterex;

/**
 * Texts of the Add Repository dialog.
 */
public final class AddRepositoryTexts {
	public static String getTitle() {
		return "Add Repository";
	}

	public static String getDirectoryLabel() {
		return "Repository:";
	}

	public static String getChooserTitle() {
		return "Select Repository Directory";
	}
}
