package norterex;

/**
 * Runs refresh tasks one after the other: execute, then process with the requests.
 */
public interface RefreshQueue {
	void enqueue(CommitOperation task, MultiMap requests, Token token, OutputPane outputPane);
}
