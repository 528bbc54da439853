package norterex;

/** Handler of the History menu: shows the log of files at the selected commit; it follows the selected commit nodes. */
final class HistoryMenuHandler extends CommitMenuHandler<StatusHandler> {
	HistoryMenuHandler(StatusHandler handler, GraphCache graphCache, ServerContext diffCache, LogView view, CommitContext commitContext, ActionDelegate actionDelegate) {
		super(handler, graphCache, diffCache, view, commitContext, actionDelegate);
	}
}
