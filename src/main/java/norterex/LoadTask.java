package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Loads the items of a list into its context's store within a refresh session of the repository.
 */
final class LoadTask extends LogTask {
	private final ContentKey key;
	private final EntryRefresher refresher;
	private final RepoContext context;
	private final ItemListLoader loader;

	LoadTask(ContentKey key, EntryRefresher refresher, RepoContext context, ItemListLoader loader) {
		super("Loading " + key);
		this.key = key;
		this.refresher = refresher;
		this.context = context;
		this.loader = loader;
	}

	@Override
	protected boolean runTask(@NotNull StatusSink status, @NotNull CancelCheck abort) throws OperationException {
		try (RefreshHandle handle = refresher.acquire(context.getRepository().getKey())) {
			context.load(new ChildItemProvider(loader), handle, Progress.NONE, abort);
		}
		return true;
	}
}
