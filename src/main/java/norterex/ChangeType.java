package norterex;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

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
	UNTRACKED,
	/** In the working tree, not in the index, and matched by an ignore rule. */
	IGNORED,
	CHANGED,
	CLEAN,
	EMPTY,
	ASSUMED_MODIFIED,
	ASSUMED_UNCHANGED,
	URL_MISMATCH,
	NESTED_ROOT,
	RENAMED,
	COPIED,
	TYPE_CHANGED;

	public static final ChangeType ADDED = added;
	public static final ChangeType MODIFIED = modified;
	public static final ChangeType UNCHANGED = unchanged;
	public static final ChangeType UNMODIFIED = unchanged;
	public static final ChangeType REMOVED = removed;
	public static final ChangeType DELETED = removed;
	public static final ChangeType MODE_MODIFIED = TYPE_CHANGED;
	/** The work tree types, each ranked by WorkingTreeStateColumn. */
	public static final Set<ChangeType> ALL_TYPES = Collections.unmodifiableSet(EnumSet.of(MISSING, UNTRACKED, IGNORED, CHANGED, modified, ASSUMED_MODIFIED, ASSUMED_UNCHANGED, unchanged, CLEAN, EMPTY, URL_MISMATCH, NESTED_ROOT));

	private ChangeType() {}

	/** The type as the file table's columns show it, e.g. "Untracked" or "Assumed Modified". */
	@Override
	public String toString() {
		final String text = this == intentToAdd ? "intent to add" : this == URL_MISMATCH ? "URL mismatch" : name().replace('_', ' ').toLowerCase();
		return Character.toUpperCase(text.charAt(0)) + text.substring(1);
	}

	@Nullable
	public static ChangeType of(@Nullable ChangeInfo info) {
		return info != null ? info.getType() : null;
	}

	public static boolean isModified(@Nullable ChangeType type) {
		return type == modified || type == CHANGED;
	}

	/** Null (no work tree change) counts as unmodified. */
	public static boolean isUnmodified(@Nullable ChangeType type) {
		return type == null || type == unchanged;
	}

	public static boolean isUnchanged(@Nullable ChangeType type) {
		return isUnmodified(type) || type == CLEAN || type == EMPTY;
	}

	/** True when the work tree adds nothing of its own, so any change is the index's. */
	public static boolean isIndexChange(@Nullable ChangeType type) {
		return isUnchanged(type) || type == ASSUMED_UNCHANGED;
	}
}
