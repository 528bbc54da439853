/*
 * Fixed English texts for the unstage flow: the task descriptions, the action name, and the two
 * messages shown when a selection has nothing to unstage.
 */
package norterex;

public class UnstageTexts extends Texts {
	public static String getRevertDescription() {
		return "Revert staged changes from the Index to the working tree";
	}

	public static String getSelectDescription() {
		return "Select the files to unstage from the Index.";
	}

	public static String getActionName() {
		return "Unstage";
	}

	public static String getNoFilesMessage() {
		return "No files found that could be unstaged.";
	}

	public static String getNoStagedMessage() {
		return "Could not find files with staged changes.";
	}
}
