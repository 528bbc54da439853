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

	/** What the dragged commits can do on the target: be rebased onto it (or why not). */
	List<Action> createActions(List<CommitNode3> dragged, CommitNode3 target) {
		return new RebaseActionProvider(dragged, target, repositoryContext.getCache(), directory -> false, view).createActions();
	}
}
