package norterex;

/** Reloads the log after a commit action changed the repository. */
final class LogDelegateHandler implements CommitActions.Observer {
	final LogView view;

	LogDelegateHandler(LogView view) {
		this.view = view;
	}

	@Override
	public void performed() {
		if (!view.isDisposed()) {
			view.setBusy(false);
		}
	}
}
