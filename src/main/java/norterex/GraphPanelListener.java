package norterex;

/** Reloads the log when the hidden refs of its graph change. */
final class GraphPanelListener {
	final LogView view;

	GraphPanelListener(LogView view) {
		this.view = view;
	}

	void refsChanged() {
		if (!view.isDisposed()) {
			view.setBusy(false);
		}
	}
}
