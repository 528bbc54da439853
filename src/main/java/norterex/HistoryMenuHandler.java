package norterex;

import java.util.Collections;
import java.util.List;

/** Handler of the History menu: shows the log of files at the selected commit; it follows the selected commit nodes. */
final class HistoryMenuHandler implements Listener {
	final StatusHandler handler;
	final GraphCache graphCache;
	final ServerContext diffCache;
	final LogView view;
	final CommitContext commitContext;
	final ActionDelegate actionDelegate;
	private SelectionHandler selectionHandler;
	private List nodes = Collections.emptyList();

	HistoryMenuHandler(StatusHandler handler, GraphCache graphCache, ServerContext diffCache, LogView view, CommitContext commitContext, ActionDelegate actionDelegate) {
		this.handler = handler;
		this.graphCache = graphCache;
		this.diffCache = diffCache;
		this.view = view;
		this.commitContext = commitContext;
		this.actionDelegate = actionDelegate;
	}

	void setSelectionHandler(SelectionHandler selectionHandler) {
		this.selectionHandler = selectionHandler;
	}

	List getNodes() {
		return nodes;
	}

	@Override
	public void selectionChanged(List nodes) {
		this.nodes = nodes;
	}
}
