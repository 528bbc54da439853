package norterex;

/**
 * What the Log window's context menus work with: the command sources, the repository history, the
 * menu handler, the branch registry, the log cache and the display-thread context.
 */
final class LogContextMenuBuilder {
	final RefreshTaskSource commands;
	final RepoPathHolder history;
	final LogContextMenuHandler handler;
	final Object parent;
	final RefreshTaskSource tasks;
	final Object branchRegistry;
	final Object logCacheFactory;
	final LogCache logCache;
	final GitSettings repoState;
	final EdtContext context;

	LogContextMenuBuilder(RefreshTaskSource commands, RepoPathHolder history, LogContextMenuHandler handler, Object parent, RefreshTaskSource tasks, Object branchRegistry, Object logCacheFactory, LogCache logCache, GitSettings repoState, EdtContext context) {
		this.commands = commands;
		this.history = history;
		this.handler = handler;
		this.parent = parent;
		this.tasks = tasks;
		this.branchRegistry = branchRegistry;
		this.logCacheFactory = logCacheFactory;
		this.logCache = logCache;
		this.repoState = repoState;
		this.context = context;
	}
}
