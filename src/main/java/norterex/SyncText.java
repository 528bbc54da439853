/*
 * Supplies the fixed labels and description of the Sync action; getLocalizedName passes the name
 * through Images.withEllipsis.
 */
package norterex;

/** Labels of the Sync action. */
public final class SyncText {
	private SyncText() {
	}

	public static String getLocalizedName() {
		return Images.withEllipsis("Sync");
	}

	public static String getName() {
		return "Sync";
	}

	public static String getDescription() {
		return "Pull the current branch and push the local commits.";
	}
}
