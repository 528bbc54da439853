package norterex;

/** The files view's listener on the log model: redraws the files table on a change. */
class RefreshListener extends TableRefreshListener {
	RefreshListener(CommitFilesView owner) {
		super(owner);
	}
}
