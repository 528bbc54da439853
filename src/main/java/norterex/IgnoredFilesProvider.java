/*
 * Supplies the set of item paths that pass the current change filter; get returns a new set from
 * getMatchingPaths on every call.
 */
package norterex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class IgnoredFilesProvider implements ValueProvider {
	final CommitMessageRow owner;

	IgnoredFilesProvider(CommitMessageRow owner) {
		this.owner = owner;
	}

	@NotNull
	public Set getMatchingPaths() {
		ChangeFilter filter = FilterPreferences.getChangeFilter();
		List<DetailedItemInfo> items = owner.source.getItems();
		// Presized to the item count, the upper bound on matches; duplicate paths collapse into
		// one entry.
		Set ignoredFiles = new HashSet(items.size());
		for (DetailedItemInfo item : items) {
			// Items the filter rejects are skipped; the match is judged from details, stats and
			// snapshot together.
			if (!filter.matches(item.getDetails(), item.getStats(), item.getSnapshot())) continue;
			ignoredFiles.add(item.getPath());
		}
		return ignoredFiles;
	}

	@NotNull
	@Override
	public Object get() {
		return getMatchingPaths();
	}
}
