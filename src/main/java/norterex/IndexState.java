package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The state of a file in the Git index relative to HEAD. The order sorts the state column.
 */
public enum IndexState {
	CONFLICT(0),
	ADDED(1),
	COPIED(2),
	STAGED(3),
	UPDATED(3),
	INTENT_TO_ADD(4),
	REMOVED(5),
	TRACKED(6),
	ABSENT(7);

	/** Unmerged entries exist (stages 1 to 3). */
	public static final IndexState CONFLICTED = CONFLICT;
	/** The index differs from HEAD. */
	public static final IndexState MODIFIED = UPDATED;
	/** The index matches HEAD. */
	public static final IndexState UNMODIFIED = TRACKED;
	public static final IndexState CLEAN = TRACKED;
	/** Not in the index. */
	public static final IndexState NONE = ABSENT;

	private final int order;

	IndexState(int order) {
		this.order = order;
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
