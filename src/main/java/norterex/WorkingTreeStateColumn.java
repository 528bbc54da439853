/*
 * Work-tree state column that describes and sorts items by their change info, or by their
 * work-tree status when change info is absent. A static table gives every ChangeType and
 * StatusType a rank on one shared scale, interleaved so related states from either enum sort
 * together. For modified or changed entries, both the text and a secondary rank reflect whether
 * content, file mode or line endings changed.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Displays work tree status: modified, missing, etc
 */
public final class WorkingTreeStateColumn extends SortableTextColumn {
  @NonNls private static final Logger2 tableKey=LoggerFactory.getLogger("norterex.file.table");
  /**
   * Raw maps from enum value to Integer rank; both maps draw ranks from the one counter below.
   */
  private static final Map changeTypeOrder = new HashMap();
  private static final Map workTreeStateOrder = new HashMap();
  static {
    // One counter for both maps keeps every rank unique across the two enums: UNKNOWN gets 0,
    // StatusType.MISSING 1, ChangeType.MISSING 2 and UNTRACKED 3, so a missing status sorts before
    // a missing change type.
    int idx=0;
    workTreeStateOrder.put(StatusType.UNKNOWN, idx++);
    workTreeStateOrder.put(StatusType.MISSING, idx++);
    changeTypeOrder.put(ChangeType.MISSING, idx++);
    changeTypeOrder.put(ChangeType.UNTRACKED, idx++);
    changeTypeOrder.put(ChangeType.IGNORED, idx++);
    workTreeStateOrder.put(StatusType.MODIFIED, idx++);
    changeTypeOrder.put(ChangeType.CHANGED, idx++);
    changeTypeOrder.put(ChangeType.MODIFIED, idx++);
    workTreeStateOrder.put(StatusType.ASSUMED_MODIFIED, idx++);
    workTreeStateOrder.put(StatusType.ASSUMED_UNCHANGED, idx++);
    changeTypeOrder.put(ChangeType.ASSUMED_MODIFIED, idx++);
    changeTypeOrder.put(ChangeType.ASSUMED_UNCHANGED, idx++);
    changeTypeOrder.put(ChangeType.UNCHANGED, idx++);
    changeTypeOrder.put(ChangeType.CLEAN, idx++);
    workTreeStateOrder.put(StatusType.UNCHANGED, idx++);
    workTreeStateOrder.put(StatusType.NESTED_ROOT, idx++);
    workTreeStateOrder.put(StatusType.SKIPPED, idx++);
    workTreeStateOrder.put(StatusType.URL_MISMATCH, idx++);
    workTreeStateOrder.put(StatusType.EMPTY, idx++);
    changeTypeOrder.put(ChangeType.EMPTY, idx++);
    workTreeStateOrder.put(StatusType.UNINITIALIZED, idx++);
    changeTypeOrder.put(ChangeType.URL_MISMATCH, idx++);
    changeTypeOrder.put(ChangeType.NESTED_ROOT, idx++);

    // Every type must have a rank because compare unboxes the map result; a missing key would
    // throw NullPointerException there.
    if (DebugChecks.enabled) {
      for (final ChangeType type : ChangeType.ALL_TYPES) {
        Assertions.check(changeTypeOrder.get(type) != null);
      }
      for (final StatusType type : (Set<StatusType>) StatusType.ALL_TYPES) {
        Assertions.check(workTreeStateOrder.get(type) != null);
      }
    }
  }

  public WorkingTreeStateColumn() {
    super("Working Tree State");
  }

  public String describe(@NotNull final DetailedItemInfo item0) {
    final ChangeInfo changeInfo = item0.getStats();
    if (changeInfo == null) {
      // Items without change info are expected to carry a work-tree status, which is passed
      // through Assertions.check.
      final StatusType state=Assertions.check(item0.getSnapshot());
      // An unchanged status uses ChangeType.UNCHANGED's text, so both sources show the same word.
      if (state==StatusType.UNCHANGED) return ChangeType.UNCHANGED.toString();
      return state.toString();
    } else {
      final ChangeType state = changeInfo.getType();
      if (state==ChangeType.MODIFIED || state==ChangeType.CHANGED) {
        //for these cases, let's figure out if content chunks can be individually staged.
        final boolean modMode = changeInfo.isModeChanged();
        final boolean modContent = changeInfo.isContentChanged();
        // A content-only change needs no qualifier and returns the bare type text.
        if (modContent && !modMode) return state.toString();
        final boolean modEols = changeInfo.isEolChanged();
        final StringBuilder out = new StringBuilder();
        out.append(state.toString()).append(" (");
        // Resulting suffixes: content plus mode gives "(Content and File Mode)", EOLs plus mode
        // "(EOLs and File Mode)", EOLs alone "(EOLs only)", mode alone "(File Mode)", none "(EOLs
        // only, not stageable)".
        if (!modContent && !modMode && !modEols) {
          out.append("EOLs only, not stageable");
        } else if (modContent) {
          out.append("Content and File Mode");
        } else if (modEols) {
          out.append("EOLs");
          if (modMode) {
             out.append(" and File Mode");
          } else {
            out.append(" only");
          }
        } else {
          out.append("File Mode");
        }

        out.append(")");
        return out.toString();
      }
      return state.toString();
    }
  }

  public int compare(@NotNull final DetailedItemInfo item0, @NotNull final DetailedItemInfo item1, final boolean ascending) {
    final ChangeInfo changeInfo0 = item0.getStats();
    final ChangeInfo changeInfo1 = item1.getStats();
    final StatusType state0 = item0.getSnapshot();
    final StatusType state1 = item1.getSnapshot();
    final ChangeType changeType0 = changeInfo0!=null ? changeInfo0.getType() : null;
    final ChangeType changeType1 = changeInfo1!=null ? changeInfo1.getType() : null;
    // The change-type rank is preferred; the status rank is used only without change info. An item
    // with neither would unbox null and throw NullPointerException.
    final int orderCode0 = changeType0!=null ? (Integer) changeTypeOrder.get(changeType0):(Integer) workTreeStateOrder.get(state0);
    final int orderCode1 = changeType1!=null ? (Integer) changeTypeOrder.get(changeType1):(Integer) workTreeStateOrder.get(state1);
    int compare = Objects2.compare(orderCode0, orderCode1);
    // MODIFIED and CHANGED have distinct ranks, so this tie-break only runs between two items of
    // the same type.
    if (compare == 0 && changeInfo0 != null && changeInfo1 != null) {
      if ((changeType0 == ChangeType.MODIFIED || changeType0 == ChangeType.CHANGED) && (changeType1 == ChangeType.MODIFIED || changeType1 == ChangeType.CHANGED)) {
        compare = Objects2.compare(sortRank(changeInfo0), sortRank(changeInfo1));
      }
    }
    return Objects2.orient(compare, ascending);
  }

  /**
   * Follows describe's branches: 0 content only, 1 content and mode, 2 EOLs and mode, 3 EOLs only,
   * 4 mode only or no flags.
   */
  private int sortRank(@NotNull final ChangeInfo info) {
    final boolean modMode = info.isModeChanged();
    final boolean modContent = info.isContentChanged();
    if (modContent && !modMode) return 0;
    if (modContent) return 1;
    if (info.isEolChanged()) return modMode?2:3;
    return 4;
  }

  @Override
  public String format(@NotNull final Object nodeValue) {
    return describe((DetailedItemInfo) nodeValue);
  }

  @Override
  public int compare(@NotNull final Object left, @NotNull final Object right, final boolean ascending) {
    return compare((DetailedItemInfo) left, (DetailedItemInfo) right, ascending);
  }
}
