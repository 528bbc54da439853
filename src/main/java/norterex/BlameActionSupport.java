package norterex;

/** Adds the blame window's actions that work on the repository of its main window. */
final class BlameActionSupport {
	private BlameActionSupport() {
	}

	/** Log of Line's Commit: opens the repository's log with the commit of the current line. */
	static void register(LogOpener logOpener, RepoKey repository, BlameEditor editor, BlameView view, EdtContext context) {
		editor.registerAction(BlameActions.LOG_LINE, new ActionBase("Log of Line's Commit") {
			@Override
			protected void perform() {
				Commit commit = view.getLineCommit();
				if (commit == null) {
					Messages.showMessage("Log", "The current line is not committed yet.", null, false, context);
					return;
				}
				logOpener.openLog(repository.getRoot(), null, commit);
			}
		});
	}
}
