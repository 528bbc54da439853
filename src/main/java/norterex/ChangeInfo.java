/*
 * Holds a work tree change as an immutable value made of its change type and three flags. Equality
 * and the hash cover all four, so two statuses can be compared with same or used as map keys.
 * toString lists the type followed by the names of the flags that are set.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The work tree side of a file's status: how it changed, and whether its content, its mode or
 * only its line endings differ.
 */
public final class ChangeInfo implements ChangeRecord {

	@NotNull
	private final ChangeType type;
	private final boolean contentChanged;
	private final boolean modeChanged;
	private final boolean eolChanged;

	public ChangeInfo(@NotNull ChangeType type, boolean contentChanged, boolean modeChanged, boolean eolChanged) {
		this.type = type;
		this.contentChanged = contentChanged;
		this.modeChanged = modeChanged;
		this.eolChanged = eolChanged;
	}

	/**
	 * Null-safe comparison: two nulls count as the same, a null and a non-null as different, and
	 * otherwise equals decides.
	 */
	public static boolean same(@Nullable ChangeInfo a, @Nullable ChangeInfo b) {
		return Objects.equals(a, b);
	}

	@NotNull
	public ChangeType getType() {
		return type;
	}

	/**
	 * Returns the same type as getType, for callers that see the object only as a ChangeRecord.
	 */
	@NotNull
	@Override
	public ChangeType getChangeType() {
		return type;
	}

	public boolean isContentChanged() {
		return contentChanged;
	}

	public boolean isModeChanged() {
		return modeChanged;
	}

	public boolean isEolChanged() {
		return eolChanged;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ChangeInfo)) {
			return false;
		}
		ChangeInfo other = (ChangeInfo) o;
		return type == other.type && contentChanged == other.contentChanged && modeChanged == other.modeChanged && eolChanged == other.eolChanged;
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, contentChanged, modeChanged, eolChanged);
	}

	@Override
	public String toString() {
		// Example: with content and eol set but not mode, this prints the type followed by "
		// content eol".
		return type + (contentChanged ? " content" : "") + (modeChanged ? " mode" : "") + (eolChanged ? " eol" : "");
	}
}
