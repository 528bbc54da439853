package norterex;

import com.miratra.q.gui.ChangeListener;

/** Syncs the tool bar with the actions, the branch tree and the Details' "on branches" with the refs when the graph got new rows. */
final class LogGraphListener implements ChangeListener {
	final LogView view;

	LogGraphListener(LogView view) {
		this.view = view;
	}

	@Override
	public void notifyChanged(Object source) {
		if (view.commitDetails != null && !view.isDisposed()) {
			view.branchRefCache.refresh();
			view.updateMenu2();
			view.actions.graphChanged();
		}
	}
}
