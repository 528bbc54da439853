package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A task on an SVN URL that start() runs off the display thread until it ends or is cancelled; a
 * failure is shown over the token's window.
 */
public abstract class UrlTask {
	private final UrlBuilder url;
	private final Token token;
	private volatile boolean cancelled;

	protected UrlTask(@NotNull UrlBuilder url, @NotNull Token token) {
		this.url = url;
		this.token = token;
	}

	protected abstract void execute(UrlBuilder url, Progress progress, CancelCheck cancel) throws OperationException;

	public void start() {
		final Thread thread = new Thread(() -> {
			try {
				execute(url, Progress.NONE, () -> cancelled);
			}
			catch (OperationException ex) {
				if (!cancelled) {
					ErrorDialogs.showErrorAsync(ex, true, token.getContext());
				}
			}
		}, "SVN " + url);
		thread.setDaemon(true);
		thread.start();
	}

	public void cancel() {
		cancelled = true;
	}
}
