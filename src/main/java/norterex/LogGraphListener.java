package norterex;

import com.miratra.q.gui.ChangeListener;

/** Syncs the tool bar with the actions and the branch tree with the refs when the graph got new rows. */
final class LogGraphListener implements ChangeListener {
	final LogView view;

	LogGraphListener(LogView view) {
		this.view = view;
	}

	@Override
	public void notifyChanged(Object source) {
		if (view.commitDetails != null && !view.isDisposed()) {
			view.updateMenu2();
			view.actions.graphChanged();
		}
	}
}
