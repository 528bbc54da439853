package norterex;

/** Runs the commands chosen in the Log window's context menus in the window's repository. */
final class LogContextMenuHandler {
	final LogView view;
	final RepositoryContext repositoryContext;

	LogContextMenuHandler(LogView view, RepositoryContext repositoryContext) {
		this.view = view;
		this.repositoryContext = repositoryContext;
	}
}
