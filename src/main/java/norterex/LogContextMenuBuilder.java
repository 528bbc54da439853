package norterex;

/**
 * What the Log window's context menus work with: the command sources, the log cache and the
 * display-thread context.
 */
final class LogContextMenuBuilder {
	final RefreshTaskSource commands;
	final LogCache logCache;
	final GitSettings repoState;
	final EdtContext context;

	LogContextMenuBuilder(RefreshTaskSource commands, RepoPathHolder history, LogContextMenuHandler handler, Object parent, RefreshTaskSource tasks, Object branchRegistry, Object logCacheFactory, LogCache logCache, GitSettings repoState, EdtContext context) {
		this.commands = commands;
		this.logCache = logCache;
		this.repoState = repoState;
		this.context = context;
	}
}
