/*
 * Runs the model's filter refresh with refreshPending set, and the finally block clears the flag
 * even when refresh throws.
 */
package norterex;

class RefreshRunnable implements Runnable {

	final LogGraphModel owner;

	RefreshRunnable(LogGraphModel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		synchronized (this) {
			owner.refreshPending = true;
		}
		try {
			owner.filter.refresh();
		} finally {
			synchronized (this) {
				owner.refreshPending = false;
			}
		}
	}
}
