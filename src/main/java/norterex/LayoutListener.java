package norterex;

import java.util.List;

/** Lays the Log window out again after the selection handler showed a new selection. */
final class LayoutListener implements Listener {
	final LogView view;

	LayoutListener(LogView view) {
		this.view = view;
	}

	@Override
	public void selectionChanged(List nodes) {
		if (!view.isDisposed()) {
			view.layoutHelper.layout();
		}
	}
}
