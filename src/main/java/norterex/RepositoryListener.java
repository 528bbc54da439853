package norterex;

/**
 * Told about repositories: opened, files changed, state changed (merging, rebasing...) and
 * refreshed. Events from an EventBroadcaster reach the method of their kind.
 */
public interface RepositoryListener extends BroadcastListener {
	void repositoryOpened(RepositoryHandle handle);

	void filesChanged(ChangeEvent event);

	void repositoryStateChanged(RepositoryHandle source, RepositoryState state);

	void refreshed(RefreshEvent event);

	@Override
	default void dispatch(Event event) {
		if (event instanceof RefreshEvent) {
			refreshed((RefreshEvent) event);
		}
	}

	@Override
	default void dispatch(DataEvent event) {
		if (event instanceof ChangeEvent) {
			filesChanged((ChangeEvent) event);
		}
	}

	@Override
	default void dispatch(Event event, Options options) {
		dispatch(event);
	}

	/** A selection is no repository event. */
	@Override
	default void dispatch(SelectableItem item) {
	}
}
