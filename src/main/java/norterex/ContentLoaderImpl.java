/*
 * Each load first sets the previous item's cancel flag and then starts a daemon thread. That
 * thread runs the item's refresh with a cancel check that reads a new one-element flag. current
 * holds that same array, so cancel can reach a refresh that is still running; reset only cancels.
 */
package norterex;

/** Runs each content item's refresh on its own daemon thread and cancels the one before. */
public final class ContentLoaderImpl implements ContentLoader {
	private final Object source;
	private volatile boolean[] current;

	public ContentLoaderImpl(Object source) {
		this.source = source;
	}

	@Override
	public synchronized void load(final ContentItem item) {
		cancel();
		final boolean[] cancelled = {false};
		current = cancelled;
		// The check reads the flag under the loader's lock, the same lock cancel and load hold
		// when they set or replace it.
		Thread thread = new Thread(() -> item.refresh(() -> {
			synchronized (ContentLoaderImpl.this) {
				return cancelled[0];
			}
		}), "Content-" + item.getTitle());
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public synchronized void cancel() {
		if (current != null) {
			current[0] = true;
			current = null;
		}
	}

	@Override
	public void reset() {
		cancel();
	}

	@Override
	public String toString() {
		return "ContentLoader[" + source + "]";
	}
}
