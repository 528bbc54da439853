/*
 * Fixed English labels, names and descriptions for the blame view and its commit navigation menu.
 * Each static getter returns a literal, and some pairs return the same text, such as the blame
 * label and name or the DeepGit label and name.
 */
package norterex;

public final class BlameStrings {
	public static String getBlameLabel() {
		return "Blame";
	}
	
	public static String getBlameName() {
		return "Blame";
	}
	
	public static String getBlameDescription() {
		return "Show a blame (annotated) view of the selected file.";
	}
	
	/**
	 * Prefixes the given text. For example, getBlameFor("Main.java") gives "Blame for Main.java",
	 * and a null argument gives "Blame for null" through string concatenation.
	 */
	public static String getBlameFor(String s) {
		return "Blame for " + s;
	}
	
	public static String getCommitLabel() {
		return "Commit";
	}
	
	public static String getGoToLabel() {
		return "Go To";
	}
	
	public static String getGoToNextCommitLabel() {
		return "Go to Next Commit";
	}
	
	public static String getGoToPreviousCommitLabel() {
		return "Go to Previous Commit";
	}
	
	public static String getGoToPrecedingCommitLabel() {
		return "Go to Preceding Commit";
	}
	
	public static String getGoToFirstCommitLabel() {
		return "Go to First Commit";
	}
	
	public static String getGoToLastCommitLabel() {
		return "Go to Last Commit";
	}
	
	public static String getOpenLogLabel() {
		return "Open Log";
	}
	
	public static String getViewCommitLabel() {
		return "View Commit";
	}
	
	public static String getDocumentLabel() {
		return "Document";
	}
	
	public static String getLineHistoryLabel() {
		return "History of current line";
	}
	
	public static String getShowChangesLabel() {
		return "Show Changes";
	}
	
	public static String getUndoGoToLabel() {
		return "Undo Go To";
	}
	
	public static String getDeepGitLabel() {
		return "DeepGit";
	}
	
	public static String getDeepGitName() {
		return "DeepGit";
	}
	
	public static String getBlameWithDeepGitLabel() {
		return "Blame with DeepGit";
	}
}
