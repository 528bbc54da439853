/*
 * Name column that labels each item with its entry name plus qualifiers and picks a status icon
 * for it. The icon comes from the work-tree status when the item has one, otherwise from its
 * change type and rename pair. Both paths test conflicts, then modifications, then removals and
 * other special states. Only for unchanged items does the index state pick updated, added or
 * copied. Subclasses reuse buildLabel, and getText and getIcon cast node values to
 * DetailedItemInfo.
 */
package norterex;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WorkingTreeNameColumn extends LabelColumn {
  /**
   * A work-tree status takes precedence; the rename pair is consulted only when there is none.
   */
  public static IconKey iconFor(@Nullable final IndexState indexState, @Nullable final ChangeType changeType, @Nullable final StatusType workTreeStatus, @Nullable final RenamePair stash) {
    if (workTreeStatus != null) return iconFor(indexState, workTreeStatus);
    return iconForChange(indexState, changeType, stash);
  }

  public static com.miratra.common.gui.GuiColumn createNameColumn() {
    return new WorkingTreeNameColumn("Name");
  }

  protected WorkingTreeNameColumn(@NonNls final String label) {
    super(label);
  }

  @NotNull
  protected String buildLabel(@NotNull final DetailedItemInfo item) {
    final String label0 = item.getEntry().getName();
    final String label1 = item.getLabel();
    final StringBuilder id = new StringBuilder();
    final String stashName = item.getRefItem().getPath().getName();
    // The ref item's path name is added only when it differs from the item's label.
    if (!label1.equals(stashName)) id.append(stashName);
    if (item.isIgnored()) {
      if (id.length() > 0) id.append(", ");
      id.append("duplicate!");
    }
    if (id.toString().equals("")) return label0;
    return label0+" ("+id.toString()+")";
  }

  public final com.miratra.common.gui.GuiIcon getItemIcon(@NotNull final DetailedItemInfo item) {
    // The key returned by iconFor is dereferenced directly, so every item is expected to map to a
    // key.
    return iconFor(item.getExtra(), item.getStatsDetail(), item.getSnapshot(), item.getRefPair()).getIcon();
  }

  @Nullable
  private static IconKey iconForChange(@Nullable final IndexState idx, @Nullable final ChangeType change, @Nullable final RenamePair pair) {
    // A rename pair wins over every other state, conflicts included; recursive pairs get the
    // source icons.
    if (pair != null) {
      if (pair.isRecursive()) {
        return change == ChangeType.MISSING ? StyleKind.RENAME_SOURCE_MISSING : StyleKind.RENAME_SOURCE;
      }

      return change == ChangeType.UNTRACKED ? StyleKind.RENAMED_UNTRACKED : StyleKind.RENAMED;
    }
    if (idx == IndexState.CONFLICT) return StyleKind.CONFLICT;
    // Modification is tested before REMOVED, so a removed entry with modified content gets the
    // modified icon.
    if (ChangeType.isModified(change)) {
      if (idx == IndexState.STAGED) return StyleKind.STAGED_MODIFIED;
      if (idx == IndexState.ADDED) return StyleKind.ADDED_MODIFIED;
      if (idx == IndexState.COPIED) return StyleKind.COPIED;
      return StyleKind.MODIFIED;
    }

    if (idx == IndexState.REMOVED) return StyleKind.REMOVED;

    // An ignored file is an untracked one that an ignore rule matches: it shows the untracked icon.
    if (change == ChangeType.UNTRACKED || change == ChangeType.IGNORED) return StyleKind.UNTRACKED;
    if (change == ChangeType.MISSING) return StyleKind.MISSING;

    if (change == ChangeType.NESTED_ROOT) return StyleKind.NESTED_ROOT;
    if (change == ChangeType.URL_MISMATCH) return StyleKind.URL_MISMATCH;
    if (change == ChangeType.ASSUMED_MODIFIED || change == ChangeType.ASSUMED_UNCHANGED) return StyleKind.ASSUMED;
    // Each non-unchanged change kind has returned by now; only unchanged kinds may reach the
    // index-state checks.
    Assertions.check(ChangeType.isUnchanged(change));
    if (idx == IndexState.UPDATED) return StyleKind.UPDATED;
    if (idx == IndexState.ADDED) return StyleKind.ADDED;
    if (idx == IndexState.COPIED) return StyleKind.COPIED;
    return StyleKind.UNCHANGED;
  }

  @Nullable
  private static IconKey iconFor(@Nullable final IndexState indexState, @Nullable final StatusType workTreeStatus) {
    // Conflict wins regardless of the work-tree status.
    if (indexState == IndexState.CONFLICT) return TreeStyles.CONFLICT;
    if (workTreeStatus == StatusType.MODIFIED) {
      if (indexState == IndexState.STAGED) return TreeStyles.STAGED_MODIFIED;
      if (indexState == IndexState.ADDED) return TreeStyles.ADDED_MODIFIED;
      if (indexState == IndexState.COPIED) return TreeStyles.COPIED;
      return TreeStyles.MODIFIED;
    }
    // REMOVED is tested after MODIFIED, so modified content takes precedence over removal.
    if (indexState == IndexState.REMOVED) return TreeStyles.REMOVED;
    if (workTreeStatus == StatusType.NESTED_ROOT) return TreeStyles.NESTED_ROOT;

    if (workTreeStatus == StatusType.MISSING) return TreeStyles.MISSING;

    if (workTreeStatus == StatusType.SKIPPED) return TreeStyles.SKIPPED;
    if (workTreeStatus == StatusType.ASSUMED_MODIFIED || workTreeStatus == StatusType.ASSUMED_UNCHANGED) return TreeStyles.ASSUMED;

    if (workTreeStatus == StatusType.EMPTY) return TreeStyles.EMPTY;
    if (workTreeStatus == StatusType.UNINITIALIZED) return TreeStyles.UNINITIALIZED;
    if (workTreeStatus == StatusType.UNKNOWN) return TreeStyles.UNKNOWN;
    if (workTreeStatus == StatusType.URL_MISMATCH) return TreeStyles.URL_MISMATCH;

    // Each other status has returned, so only UNCHANGED remains; the index state then chooses the
    // icon, with UNCHANGED as the default.
    Assertions.check(workTreeStatus == StatusType.UNCHANGED);
    if (indexState == IndexState.UPDATED) return TreeStyles.UPDATED;
    if (indexState == IndexState.ADDED) return TreeStyles.ADDED;
    if (indexState == IndexState.COPIED) return TreeStyles.COPIED;
    return TreeStyles.UNCHANGED;
  }

  @NotNull
  @Override
  protected String getText(@NotNull final Object nodeValue) {
    return buildLabel((DetailedItemInfo) nodeValue);
  }

  @Nullable
  @Override
  public com.miratra.common.gui.GuiIcon getIcon(@NotNull final Object nodeValue) {
    return getItemIcon((DetailedItemInfo) nodeValue);
  }

}
