package norterex;

/** Refreshes an options panel once its model has applied a filter. */
final class FilterCallback implements Runnable {
	final AbstractOptionsPanel panel;

	FilterCallback(AbstractOptionsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		if (!panel.isDisposed()) {
			panel.refresh();
		}
	}
}
