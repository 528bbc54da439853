package norterex;

/**
 * The state of a check that only one caller runs at a time; callers synchronize on it.
 */
public final class CheckState {
	private boolean running;

	/** True if no check is running, so the caller may begin one. */
	public boolean tryBegin() {
		return !running;
	}

	public void markRunning() {
		running = true;
	}

	public synchronized void end() {
		running = false;
	}
}
