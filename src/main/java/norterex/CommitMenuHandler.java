package norterex;

import java.util.Collections;
import java.util.List;

/** Handler of the Commit menu (showing the changes of the selected commits); it follows the selected commit nodes. */
class CommitMenuHandler<H> implements Listener {
	final GraphCache graphCache;
	final LogView view;
	final CommitContext commitContext;
	final ActionDelegate actionDelegate;
	private SelectionHandler selectionHandler;
	private List nodes = Collections.emptyList();

	CommitMenuHandler(H handler, GraphCache graphCache, ServerContext diffCache, LogView view, CommitContext commitContext, ActionDelegate actionDelegate) {
		this.graphCache = graphCache;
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
