/*
 * Loader callback for LogContinueCommand that marks the shared found array each time the loader
 * calls it and counts calls to matches. It hands matching to the graph model and turns
 * cancellation into CancelledException.
 */
package norterex;

import com.miratra.common.gui.Dispatch;

class CommandCallback implements ResultHandler {

	final boolean[] found;
	final int[] count;
	final CancelCheck cancelCheck;
	final LogContinueCommand owner;

	CommandCallback(LogContinueCommand owner, boolean[] found, int[] count, CancelCheck cancelCheck) {
		this.owner = owner;
		this.found = found;
		this.count = count;
		this.cancelCheck = cancelCheck;
	}

	@Override
	public boolean matches(final LogCommitNode node) {
		found[0] = true;
		count[0]++;

		return owner.owner.matches(node);
	}

	@Override
	public LogCommitNode getCurrent() {
		found[0] = true;

		// Gets the model's next node through Dispatch.evaluateSync, with the model as the context
		// argument.
		return (LogCommitNode) Dispatch.evaluateSync(() -> (LogCommitNode) owner.owner.getNextNode(), owner.owner);
	}

	@Override
	public void checkAbort() throws CancelledException {
		if (cancelCheck.isCancelled()) {
			throw new CancelledException();
		}
	}
}
