package norterex;

import java.util.Set;

/**
 * Queues the refresh task built for the roots a command touched, with their path requests
 * (root to PathRefreshRequests).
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

	public void refresh(MultiMap requests) {
		queue.enqueue(createRefreshTask(requests.keySet()), requests, token, outputPane);
	}
}
