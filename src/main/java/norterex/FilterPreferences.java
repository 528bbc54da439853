/*
 * Holds one shared change filter for the file table, read through getChangeFilter.
 */
package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/**
 * The file table's current filter of changes.
 */
final class FilterPreferences {
	/**
	 * Built from chosen index states, working tree change types and the MODIFIED status, plus a
	 * false flag; volatile so every thread reads the current reference.
	 */
	private static volatile ChangeFilter changeFilter = new StatusFilter(
			new HashSet<>(Arrays.asList(IndexState.ADDED, IndexState.COPIED, IndexState.STAGED, IndexState.INTENT_TO_ADD, IndexState.REMOVED, IndexState.CONFLICT)),
			new HashSet<>(Arrays.asList(ChangeType.added, ChangeType.modified, ChangeType.removed, ChangeType.intentToAdd)),
			Collections.singleton(StatusType.MODIFIED), false);

	private FilterPreferences() {
	}

	static ChangeFilter getChangeFilter() {
		return changeFilter;
	}
}
