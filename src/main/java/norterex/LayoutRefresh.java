package norterex;

/** Passes row refreshes of the Log window on to a layout listener. */
final class LayoutRefresh implements TableController.Observer {
	final LogView view;
	private final LayoutChangeListener listener;

	LayoutRefresh(LogView view, LayoutChangeListener listener) {
		this.view = view;
		this.listener = listener;
	}

	@Override
	public void refreshed() {
		listener.layoutChanged();
	}
}
