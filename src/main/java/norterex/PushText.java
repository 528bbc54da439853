/*
 * Supplies fixed English names and descriptions for the Push, Push To and Push Advanced actions,
 * with the menu forms passed through Images.withEllipsis and the toolbar forms left bare.
 */
package norterex;

/** Labels of the push actions; the lower-case names are the log window's. */
public final class PushText {
	/**
	 * Private so the class holds only static labels.
	 */
	private PushText() {
	}

	public static String getLocalizedName() {
		return Images.withEllipsis("Push");
	}

	public static String getName() {
		return "Push";
	}

	public static String getDescription() {
		return "Push the local commits of the current branch to its remote.";
	}

	public static String getPushToLocalizedName() {
		return Images.withEllipsis("Push To");
	}

	public static String getPushToName() {
		return "Push To";
	}

	public static String getPushToDescription() {
		return "Push the current branch to a branch of your choice.";
	}

	public static String getAdvancedLocalizedName() {
		return Images.withEllipsis("Push Advanced");
	}

	/**
	 * The lower-case accessors only forward: menu labels go to the ellipsis forms, toolbar labels
	 * to the bare names.
	 */
	public static String pushMenuLabel() {
		return getLocalizedName();
	}

	public static String pushToolbarLabel() {
		return getName();
	}

	public static String pushDescription() {
		return getDescription();
	}

	public static String pushToMenuLabel() {
		return getPushToLocalizedName();
	}

	public static String pushToToolbarLabel() {
		return getPushToName();
	}

	public static String pushToDescription() {
		return getPushToDescription();
	}
}
