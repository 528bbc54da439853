package norterex;

import org.jetbrains.annotations.NotNull;

/** Runs when the popup that refused a commit drop closes: brings the page's table up to date. */
final class DropErrorListener implements Runnable {
	private final OutgoingCommitsPage page;

	DropErrorListener(@NotNull OutgoingCommitsPage page) {
		this.page = page;
	}

	@Override
	public void run() {
		if (!page.getTable().isDisposed()) {
			page.refresh(null, false);
		}
	}
}
