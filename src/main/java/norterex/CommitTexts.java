/*
 * Returns fixed English strings for the commit dialog's title, commit button and amend option.
 */
package norterex;

/** Texts of the commit dialog. */
final class CommitTexts {
	private CommitTexts() {
	}

	static String getCommitTitle() {
		return "Commit";
	}

	static String getCommitButtonLabel() {
		return "Commit";
	}

	static String getAmendLabel() {
		return "Amend last commit";
	}
}
