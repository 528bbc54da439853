/*
 * Result handler that hands matching to the graph model and throws CancelledException on cancel,
 * but unlike CommandCallback supplies no current node.
 */
package norterex;

class SimpleFilter implements ResultHandler {

	final CancelCheck abort;
	final LogGraphModel owner;

	SimpleFilter(LogGraphModel owner, CancelCheck abort) {
		this.owner = owner;
		this.abort = abort;
	}

	@Override
	public boolean matches(LogCommitNode node) {
		return owner.matches(node);
	}

	@Override
	public LogCommitNode getCurrent() {
		return null;
	}

	@Override
	public void checkAbort() throws CancelledException {
		if (abort.isCancelled()) {
			throw new CancelledException();
		}
	}
}
