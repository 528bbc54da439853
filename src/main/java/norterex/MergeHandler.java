package norterex;

/** Merges a commit dropped onto another one in the commit table, at the repository root only. */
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
}
