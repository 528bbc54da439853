package norterex;

import java.util.List;

/** Lays the Log window out again when the branch tree's actions changed what it shows. */
final class LayoutActionsListener implements Listener {
	final LogView view;

	LayoutActionsListener(LogView view) {
		this.view = view;
	}

	@Override
	public void selectionChanged(List items) {
		view.layoutHelper.layout();
	}
}
