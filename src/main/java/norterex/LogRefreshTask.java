package norterex;

import org.jetbrains.annotations.NotNull;

/** Reloads the log graph after files changed; a busy notice alone reloads nothing. */
final class LogRefreshTask extends LogTask {
	private final LogGraphModel model;
	private final boolean busy;
	final RefreshTaskSource source;
	final LogFilter token;

	LogRefreshTask(LogGraphModel model, boolean busy, RefreshTaskSource source, LogFilter token) {
		super("Log-Refresh");
		this.model = model;
		this.busy = busy;
		this.source = source;
		this.token = token;
	}

	@Override
	protected boolean runTask(@NotNull StatusSink status, @NotNull CancelCheck abort) throws OperationException {
		if (busy || abort.isCancelled()) {
			return false;
		}
		model.refresh(status, abort);
		// The reload replaced the graph's snapshot: its rows are laid out anew (setOptions does so only for changed refs or the whole repository's log).
		com.miratra.q.gui.GuiThread.asyncExec(model::scheduleRefresh);
		return true;
	}
}
