package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An action on the changed files of a repository: the files that pass its filter make up the
 * selection it performs on.
 */
abstract class ChangeAction {
	private final ChangeFilter changeFilter;

	protected ChangeAction(ChangeFilter changeFilter, RepoInfo repoInfo, RefreshOptions refreshOptions) {
		this.changeFilter = changeFilter;
	}

	protected abstract void perform(ChangeSelection selection);

	/** Performs on those of the given items whose states pass the filter. */
	public void run(Collection<ItemInfoImpl> items) {
		final List<RepoPath> paths = new ArrayList<>();
		for (ItemInfoImpl item : items) {
			if (changeFilter.matches(item.getDetails(), item.getStats(), item.getSnapshot())) {
				paths.add(item.getOrigin());
			}
		}
		perform(() -> paths);
	}
}
