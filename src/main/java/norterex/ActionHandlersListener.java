package norterex;

import java.util.List;

/** Syncs the tool bar with the actions once the action handlers have seen a new selection. */
final class ActionHandlersListener implements Listener {
	final LogView view;

	ActionHandlersListener(LogView view) {
		this.view = view;
	}

	@Override
	public void selectionChanged(List nodes) {
		if (view.commitDetails != null) {
			view.updateMenu2();
		}
	}
}
