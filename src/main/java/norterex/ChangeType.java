package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * ChangedEntry starts as unchanged until setChangeType assigns another value.
 */
public enum ChangeType {
	unchanged,
	added,
	intentToAdd,
	removed,
	modified,
	/** In the index but not in the working tree. */
	MISSING,
	/** In the working tree but not in the index. */
	UNTRACKED;

	public static final ChangeType ADDED = added;
	public static final ChangeType MODIFIED = modified;

	private ChangeType() {}

	@Nullable
	public static ChangeType of(@Nullable ChangeInfo info) {
		return info != null ? info.getType() : null;
	}

	public static boolean isModified(@Nullable ChangeType type) {
		return type == modified;
	}

	/** Null (no work tree change) counts as unmodified. */
	public static boolean isUnmodified(@Nullable ChangeType type) {
		return type == null || type == unchanged;
	}
}
