package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The state of a file in the Git index relative to HEAD. The order sorts the state column.
 */
public enum IndexState {
	CONFLICT(0, "Conflict"),
	ADDED(1, "Added"),
	COPIED(2, "Copied"),
	UPDATED(3, "Staged"),
	INTENT_TO_ADD(4, "Intent to Add"),
	REMOVED(5, "Removed"),
	TRACKED(6, "Tracked"),
	ABSENT(7, "Not in Index");

	/** Unmerged entries exist (stages 1 to 3). */
	public static final IndexState CONFLICTED = CONFLICT;
	/** The index differs from HEAD. */
	public static final IndexState MODIFIED = UPDATED;
	public static final IndexState STAGED = UPDATED;
	/** The index matches HEAD. */
	public static final IndexState UNMODIFIED = TRACKED;
	public static final IndexState CLEAN = TRACKED;
	/** Not in the index. */
	public static final IndexState NONE = ABSENT;

	private final int order;
	private final String label;

	IndexState(int order, String label) {
		this.order = order;
		this.label = label;
	}

	/** The state as the file table's columns show it. */
	@Override
	public String toString() {
		return label;
	}

	public int getOrder() {
		return order;
	}

	public static boolean isDeleted(@Nullable IndexState state) {
		return state == REMOVED;
	}

	@Nullable
	public static IndexState of(@Nullable IndexEntry entry) {
		return entry != null ? entry.getState() : null;
	}
}
