package norterex;

import java.util.List;

/** Syncs the tool bar with the actions when the selection of the branch tree changes. */
final class ActionsListener implements Listener {
	final LogView view;

	ActionsListener(LogView view) {
		this.view = view;
	}

	@Override
	public void selectionChanged(List items) {
		if (view.commitDetails != null && !view.isDisposed()) {
			view.updateMenu2();
		}
	}
}
