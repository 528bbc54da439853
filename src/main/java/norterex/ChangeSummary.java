package norterex;

/**
 * What a batch of changed files means for a repository: plain changes and conflict markers.
 */
final class ChangeSummary {
	private final boolean changes;
	private final boolean conflicts;

	ChangeSummary(boolean changes, boolean conflicts) {
		this.changes = changes;
		this.conflicts = conflicts;
	}

	boolean hasChanges() {
		return changes;
	}

	boolean hasConflicts() {
		return conflicts;
	}
}
