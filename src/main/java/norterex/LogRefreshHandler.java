package norterex;

/** Lays the Log window out again after its rows were refreshed. */
final class LogRefreshHandler implements TableController.Observer {
	final LogView view;
	private final Refresher refresher;

	LogRefreshHandler(LogView view, Refresher refresher) {
		this.view = view;
		this.refresher = refresher;
	}

	@Override
	public void refreshed() {
		if (!view.isDisposed()) {
			refresher.refresh();
		}
	}
}
