package norterex;

/** Ids of the Log window's default and toggle commands. */
final class Commands {
	/** Run on double click of a commit in the log of a repository or directory. */
	static final ActionId DEFAULT_COMMIT_ACTION = LogActionIds.SHOW_CHANGES;
	/** Run on double click of a commit in the log of a file. */
	static final ActionId DEFAULT_FILE_ACTION = LogActionIds.SHOW_CHANGES_ALTERNATIVE;
	static final ActionId BRANCH_DEFAULT_ACTION = ActionId.of("log.branch.default");
	static final ActionId BRANCH_TOGGLE_ACTION = ActionId.of("log.branch.toggle");
	static final ActionId TOGGLE_ACTION = ActionId.of("log.toggle");
}
