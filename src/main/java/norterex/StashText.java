/*
 * Holds the static strings of the save, apply and drop stash actions, and cannot be instantiated.
 * Menu labels add an ellipsis through Images.withEllipsis, names are the bare text, and the apply
 * and drop names come from StashLabels. The lower-case methods add nothing of their own: each menu
 * label returns the matching label, each toolbar label the name, and each description the
 * description.
 */
package norterex;

/** Labels of the stash actions; the lower-case names are the log window's. */
public final class StashText {
	private StashText() {
	}

	public static String getSaveLabel() {
		return Images.withEllipsis("Save Stash");
	}

	public static String getSaveName() {
		return "Save Stash";
	}

	public static String getSaveDescription() {
		return "Save the local changes to a new stash and revert them.";
	}

	public static String getApplyLabel() {
		return Images.withEllipsis("Apply Stash");
	}

	public static String getApplyName() {
		return StashLabels.getApplyName();
	}

	public static String getApplyDescription() {
		return "Apply a stash to the working tree.";
	}

	public static String getDropLabel() {
		return Images.withEllipsis("Drop Stash");
	}

	public static String getDropName() {
		return StashLabels.getDropName();
	}

	public static String getDropDescription() {
		return "Drop the selected stashes.";
	}

	/**
	 * The menu label is the ellipsis form, for example "Save Stash" with the ellipsis added by
	 * Images.withEllipsis.
	 */
	public static String saveMenuLabel() {
		return getSaveLabel();
	}

	public static String saveToolbarLabel() {
		return getSaveName();
	}

	public static String saveDescription() {
		return getSaveDescription();
	}

	public static String applyMenuLabel() {
		return getApplyLabel();
	}

	public static String applyToolbarLabel() {
		return getApplyName();
	}

	public static String applyDescription() {
		return getApplyDescription();
	}

	public static String dropMenuLabel() {
		return getDropLabel();
	}

	public static String dropToolbarLabel() {
		return getDropName();
	}

	public static String dropDescription() {
		return getDropDescription();
	}
}
