package norterex;

import java.util.Set;

/**
 * Queues the refresh task built for a set of roots touched by a command.
 */
public abstract class AbstractRefresh {
	private final RefreshQueue queue;
	private final Token token;
	private final OutputPane outputPane;

	protected AbstractRefresh(RefreshQueue queue, Token token, OutputPane outputPane) {
		this.queue = queue;
		this.token = token;
		this.outputPane = outputPane;
	}

	protected abstract CommitOperation createRefreshTask(Set roots);

	public void refresh(Set roots) {
		queue.enqueue(createRefreshTask(roots), token, outputPane);
	}
}
