package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Follows a range load: stops it when the handler aborts, counts the commits and moves the refs
 * of commits that are not shown.
 */
final class LoadListener implements CommitWalkListener {
	@NotNull
	private final GraphCache owner;
	@NotNull
	private final ProcessingProgress progress;
	@NotNull
	private final RepoSnapshot state;
	@NotNull
	private final ResultHandler handler;

	LoadListener(@NotNull GraphCache owner, @NotNull ProcessingProgress progress, @NotNull RepoSnapshot state, @NotNull ResultHandler handler) {
		this.owner = owner;
		this.progress = progress;
		this.state = state;
		this.handler = handler;
	}

	@Override
	public void onCommitLoaded(@NotNull CommitInfo info, CommitEntry entry) throws CancelledException {
		handler.checkAbort();
		progress.incrementTotal();
		synchronized (owner) {
			state.refIndex.update(info, entry != null);
		}
	}
}
