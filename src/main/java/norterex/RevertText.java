/*
 * Fixed English strings for the revert command and its dialog; menuLabel passes name() through
 * StatusText.toMenuLabel, while toolbarLabel returns it bare.
 */
package norterex;

public class RevertText {

	public static String menuLabel() {
		return StatusText.toMenuLabel(name());
	}

	public static String toolbarLabel() {
		return name();
	}

	public static String description() {
		return "Undo the changes of an existing commit by \"reverse\" merging it.";
	}

	public static String name() {
		return "Revert";
	}

	/**
	 * dialogTitle, applyButtonLabel and name each hold their own "Revert" literal rather than
	 * sharing one.
	 */
	public static String dialogTitle() {
		return "Revert";
	}

	public static String commitButtonLabel() {
		return "Revert & Commit";
	}

	public static String applyButtonLabel() {
		return "Revert";
	}

	public static String selectCommitsMessage() {
		return "Select the commit(s) whose changes you want to undo.";
	}

	public static String selectMergeParentMessage() {
		final String res;

		res = "Select the merge commit's parent to determine the branch for which the changes should be reverted to the Working Tree.";
		return res;
	}

	/**
	 * Forwarding aliases: getLabel gives the menu form, getName the bare toolbar form, and
	 * getDescription the description.
	 */
	public static String getLabel() {
		return menuLabel();
	}

	public static String getName() {
		return toolbarLabel();
	}

	public static String getDescription() {
		return description();
	}
}
