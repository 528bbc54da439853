package norterex;

import java.util.List;

/** Shows the details and files of the commits selected in the commit table. */
final class CommitsPanelListener implements Listener {
	final LogView view;

	CommitsPanelListener(LogView view) {
		this.view = view;
	}

	@Override
	public void selectionChanged(List nodes) {
		view.handleSelection(nodes, false);
	}
}
