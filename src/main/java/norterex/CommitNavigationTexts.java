package norterex;

/** Labels of the commit navigation items. */
final class CommitNavigationTexts {
	static String previousCommitLabel() {
		return "Previous Commit";
	}

	static String nextCommitLabel() {
		return "Next Commit";
	}
}
