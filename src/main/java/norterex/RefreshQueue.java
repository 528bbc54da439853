package norterex;

/**
 * Runs refresh tasks one after the other, reporting to the output pane.
 */
public interface RefreshQueue {
	void enqueue(CommitOperation task, Token token, OutputPane outputPane);
}
