/*
 * Decides whether a file table row is shown and, if not, which hidden category it falls in. The
 * decision uses the row's index state, change type, status snapshot and rename pair, checked
 * against the visibility options. Rules are tested in a fixed order and the first match returns,
 * so moving a block changes the result for rows that match several rules. Selections are judged by
 * their item kind alone. The typed overrides cast and forward to the worker methods.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileVisibility extends VisibilityBase
{
	/** Intent-to-add entries are in the index without staged content. */
	private static final java.util.Set<ChangeType> UNSTAGED_TYPES = java.util.EnumSet.of(ChangeType.intentToAdd);

	/**
	 * Null and unchanged types count as unstaged; every other type counts as a staged change.
	 */
	private static boolean isStagedChange(ChangeType type) {
		return type != null && type != ChangeType.unchanged;
	}

	@NotNull
	protected Visibility computeVisibility(DetailedItemInfo node, @Nullable SelectableItem sel)
	{
		IndexState state = node.getExtra();
		ChangeType type = node.getStatsDetail();
		StatusType status = node.getSnapshot();
		RenamePair ref = node.getRefPair();

		// The first matching rule wins. For example, an UNMODIFIED entry of type modified returns
		// invisible_unchanged here and never reaches the modified check further down.
		if (!options.hidesUnmodified() && (state == IndexState.UNMODIFIED))
		{
				if (isStagedChange(type) && !UNSTAGED_TYPES.contains(type))
				{
					Visibility invisible_unchanged = Visibility.invisible_unchanged;
					return invisible_unchanged;
				}
				if (StatusType.isIgnorable(status, false)) {
					Visibility invisible_unchanged = Visibility.invisible_unchanged;
					return invisible_unchanged;
				}
		}
		// intentToAdd entries are excluded above and land here instead, but only when the
		// unstaged-changes option is also false.
		if (!options.hidesUnstagedChanges() && !options.hidesUnmodified() && (state == IndexState.UNMODIFIED) && UNSTAGED_TYPES.contains(type))
		{
			Visibility invisible_unchanged = Visibility.invisible_unchanged;
			return invisible_unchanged;
		}

		if (!options.hidesModified())
		{
			if ((type == ChangeType.modified)) {
				Visibility invisible_modified = Visibility.invisible_modified;
				return invisible_modified;
			}
			if (status == StatusType.NESTED_ROOT) {
				Visibility invisible_modified = Visibility.invisible_modified;
				return invisible_modified;
			}
		}

		if (!options.hidesIgnored())
		{
			if (type == ChangeType.IGNORED) {
				Visibility invisible_ignored = Visibility.invisible_ignored;
				return invisible_ignored;
			}
			// An EMPTY status matches only with no index state or an UNMODIFIED one.
			if ((status == StatusType.EMPTY) && ((state == null) || (state == IndexState.UNMODIFIED)))
			{
				Visibility invisible_ignored = Visibility.invisible_ignored;
				return invisible_ignored;
			}
		}

		// A rename pair matches only when it is recursive; a null pair skips this rule.
		if ((!options.hidesNested()) && (ref != null) && (ref.isRecursive())) {
			Visibility invisible_unchanged = Visibility.invisible_unchanged;
			return invisible_unchanged;
		}

		if (!options.hidesSkippedOrUnknown()) {
			if ((type == ChangeType.unchanged)) {
				Visibility invisible_unchanged = Visibility.invisible_unchanged;
				return invisible_unchanged;
			}
			if ((status == StatusType.SKIPPED)) {
				Visibility invisible_unchanged = Visibility.invisible_unchanged;
				return invisible_unchanged;
			}
		}

		// ABSENT entries skip this rule. For example, a state other than UNMODIFIED with an
		// ignorable status (checked with flag true) gives invisible_modified even if the type is
		// unchanged.
		if ((options.hidesUntracked() == false) && (state != IndexState.ABSENT)) {
			boolean indexed = state != IndexState.UNMODIFIED;
			boolean modified = (isStagedChange(type)) || (StatusType.isIgnorable(status, true));
			if ((indexed) && (modified))
			{
				Visibility invisible_modified = Visibility.invisible_modified;
				return invisible_modified;
			}
		}

		// Runs only when a selection is given and its key differs from the row's. The result then
		// depends on the row's own type and state: ignored, unchanged, or modified otherwise.
		if ((sel != null) && (!options.hidesSelectionMismatch()))
		{
			if (node.getKey() != sel.getKey())
			{
				if (type == ChangeType.IGNORED) {
					Visibility invisible_ignored = Visibility.invisible_ignored;
					return invisible_ignored;
				}
				if ((state == IndexState.UNMODIFIED)) {
					Visibility invisible_unchanged = Visibility.invisible_unchanged;
					return invisible_unchanged;
				}
				Visibility invisible_modified = Visibility.invisible_modified;
				return invisible_modified;
			}
		}

		Visibility visible = Visibility.visible;
		return visible;
	}

	protected boolean isHiddenByKind(@NotNull ItemTypeInfo node)
	{
		ItemKind kind = node.getKind();

		if ((kind == ItemKind.MODIFIED))
			return options.hidesModified();
		if ((kind == ItemKind.IGNORED))
			return options.hidesIgnored();
		if ((kind == ItemKind.UNKNOWN)) {
			return options.hidesSkippedOrUnknown();
		}

		// Any kind other than the three listed, including one added later, is treated as hidden.
		return true;
	}

	@Override
	@NotNull
	protected Visibility computeVisibility(FileTableRow node, @Nullable SelectableItem sel)
	{
		// The cast relies on every FileTableRow being a DetailedItemInfo; otherwise a
		// ClassCastException is thrown.
		Visibility result = computeVisibility((DetailedItemInfo)node, sel);
		return result;
	}

	@Override
	protected boolean isHiddenByKind(@NotNull SelectableItem sel)
	{
		return isHiddenByKind((ItemTypeInfo)sel);
	}
}
