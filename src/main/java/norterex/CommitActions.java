package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The commit actions of the Log window: follows the selected commit nodes and tells the observers
 * when an action changed the repository.
 */
final class CommitActions implements Listener {
	interface Observer {
		void performed();
	}

	final GraphCache graphCache;
	final LogView view;
	final CommitContext commitContext;
	private final List observers = new ArrayList();
	private List nodes = Collections.emptyList();
	private StatusListener statusListener;

	CommitActions(CommitHandler commitHandler, GraphCache graphCache, LogView view, GitContext lock, CommitContext commitContext) {
		this.graphCache = graphCache;
		this.view = view;
		this.commitContext = commitContext;
	}

	void setStatusListener(StatusListener statusListener) {
		this.statusListener = statusListener;
	}

	void addListener(Observer observer) {
		observers.add(observer);
	}

	List getNodes() {
		return nodes;
	}

	@Override
	public void selectionChanged(List nodes) {
		this.nodes = nodes;
	}
}
