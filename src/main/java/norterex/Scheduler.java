package norterex;

/**
 * Runs work later, off the caller's thread.
 */
public interface Scheduler {
	void schedule(Runnable task, long delayMillis);
}
