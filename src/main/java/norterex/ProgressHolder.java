/*
 * Holds the latest message and counts reported for a titled task; every access is synchronized, so
 * toString renders a consistent snapshot.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the last message and amount of a titled operation.
 */
final class ProgressHolder implements Progress {
	private final String title;
	private String message;
	private long done;
	private long total;

	ProgressHolder(String title) {
		this.title = title;
		this.message = title;
	}

	@Override
	public synchronized void setMessage(@NotNull String message) {
		this.message = message;
	}

	@Override
	public synchronized void setProgress(long done, long total) {
		this.done = done;
		this.total = total;
	}

	@Override
	public synchronized String toString() {
		// Title "Fetch", message "Receiving" and 3 of 10 give "Fetch: Receiving (3/10)"; before
		// any message the title repeats, and while total is 0 or less the counts are left out.
		return title + ": " + message + (total > 0 ? " (" + done + "/" + total + ")" : "");
	}
}
