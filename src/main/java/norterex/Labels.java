/*
 * Holds fixed texts for branch and tag actions. Methods ending in Label pass their text through
 * Images.withEllipsis, while the Name and Description methods return plain text. For example,
 * getAddBranchLabel and getAddBranchName start from the same "Add Branch".
 */
package norterex;

/** Labels of the branch and tag actions and of branch details. */
public final class Labels {
	/**
	 * Private so that no instances exist, since every member is static.
	 */
	private Labels() {
	}

	/** Put before the name of the current branch. */
	public static final String currentPrefix = "* ";

	/**
	 * Shares its base text with getAddBranchName, so change both together.
	 */
	public static String getAddBranchLabel() {
		return Images.withEllipsis("Add Branch");
	}

	public static String getAddBranchName() {
		return "Add Branch";
	}

	public static String getAddBranchDescription() {
		return "Add a new branch at the selected commit.";
	}

	/**
	 * Shares its base text with getAddTagName, so change both together.
	 */
	public static String getAddTagLabel() {
		return Images.withEllipsis("Add Tag");
	}

	public static String getAddTagName() {
		return "Add Tag";
	}

	public static String getAddTagDescription() {
		return "Add a new tag at the selected commit.";
	}

	public static String getRenameBranchLabel() {
		return Images.withEllipsis("Rename Branch");
	}

	public static String getDeleteBranchLabel() {
		return Images.withEllipsis("Delete Branch");
	}

	public static String getDeleteTagLabel() {
		return Images.withEllipsis("Delete Tag");
	}

	public static String getCheckoutRevisionLabel() {
		return Images.withEllipsis("Check Out Revision");
	}

	public static String getDetachHeadLabel() {
		return Images.withEllipsis("Detach HEAD");
	}

	/**
	 * These three are not tied to a branch or tag, but they are built the same way as the
	 * get-prefixed labels.
	 */
	public static String renameLabel() {
		return Images.withEllipsis("Rename");
	}

	public static String commitOperationLabel() {
		return Images.withEllipsis("Commit Operation");
	}

	public static String historyOperationLabel() {
		return Images.withEllipsis("History Operation");
	}
}
