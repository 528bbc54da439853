/*
 * Node-loading callback: a match test, a cancellation check and a current-node supplier,
 * implemented by CommandCallback and SimpleFilter.
 */
package norterex;

public interface ResultHandler {

	boolean matches(LogCommitNode node);
	void checkAbort() throws CancelledException;
	LogCommitNode getCurrent();
}
