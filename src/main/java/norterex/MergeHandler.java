package norterex;

import java.util.List;

import com.miratra.common.gui.Action;

/** Handles commits dropped onto another one in the commit table, at the repository root only. */
final class MergeHandler {
	final Selection selection;
	final GraphCache repository;
	final LogView view;
	final RepositoryContext repositoryContext;
	final ActionDelegate actionDelegate;

	MergeHandler(Selection selection, GraphCache repository, LogView view, RepositoryContext repositoryContext, ActionDelegate actionDelegate) {
		this.selection = selection;
		this.repository = repository;
		this.view = view;
		this.repositoryContext = repositoryContext;
		this.actionDelegate = actionDelegate;
	}

	/** What the dragged commits (the graph's nodes of them) can do on the target: be rebased onto it (or why not). */
	List<Action> createActions(List<Commit> dragged, Commit target) {
		final CommitRepository commits = repositoryContext.getCache();
		final List<CommitIdRef> nodes = (List<CommitIdRef>)commits.execute((order, index) -> ((CommitGraph)order).getNodes(dragged));
		return new RebaseActionProvider(nodes, new CommitIdRef(target), commits, directory -> false, view).createActions();
	}
}
