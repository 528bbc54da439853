/*
 * Combined state column built from the index and work-tree columns it is given. Rename pairs come
 * first. Conflict and removal use the index text alone. Added or staged entries join index text
 * with work-tree text unless the work tree is unchanged. Every other case falls through to the
 * work-tree text. Sorting compares the conflict flag first, then defers to the work-tree column
 * and then to the index column.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class StateColumn extends SortableTextColumn {
  private final SortableTextColumn indexFormatter;
  private final SortableTextColumn workTreeFormatter;

  public StateColumn(final SortableTextColumn indexFormatter, final SortableTextColumn workTreeFormatter) {
    super("State");
    this.indexFormatter = indexFormatter;
    this.workTreeFormatter = workTreeFormatter;
  }

  public String describe(@NotNull final DetailedItemInfo left) {
    final IndexState indexState = left.getExtra();
    final ChangeType changeType = left.getStatsDetail();
    final RenamePair refPair = left.getRefPair();
    // A rename pair overrides every index and work-tree state; recursive pairs get the "Rename
    // source" labels.
    if (refPair != null) {
      if (refPair.isRecursive()) {
        // The "(missing)" suffix needs a missing change type and no index state at all.
        if (changeType == ChangeType.MISSING && indexState == null) {
          return "Rename source (missing)";
        } else {
          return "Rename source";
        }
      } else {
        if (changeType == ChangeType.UNTRACKED && indexState == null) {
          return "Renamed (untracked)";
        } else {
          return "Renamed";
        }
      }
    } else if (indexState == IndexState.CONFLICT || indexState == IndexState.REMOVED) {
      return indexFormatter.format(left);
    } else {
      final StatusType workTreeStatus = left.getSnapshot();
      if (indexState == IndexState.ADDED) {
        if (changeType == ChangeType.UNCHANGED || workTreeStatus == StatusType.UNCHANGED) {
          return indexFormatter.format(left);
        } else {
          // Both texts are joined by a space: index text X and work-tree text Y give "X Y".
          return indexFormatter.format(left)+" "+ workTreeFormatter.format(left);
        }
      } else if (indexState == IndexState.STAGED) {
        if (changeType == ChangeType.UNCHANGED || workTreeStatus == StatusType.UNCHANGED) {
          return "Staged";
        } else {
          return "Staged "+ workTreeFormatter.format(left);
        }
      } else if (indexState == IndexState.UPDATED && workTreeStatus == StatusType.UNCHANGED) {
        return indexState.toString();
      } else {
        return workTreeFormatter.format(left);
      }
    }
  }

  public int compare(@NotNull final DetailedItemInfo left, @NotNull final DetailedItemInfo right, final boolean ascending) {
    final IndexState leftState = left.getExtra();
    final IndexState rightState = right.getExtra();
    // Conflicted and non-conflicted items are separated before any other comparison.
    int compare = Objects2.compare(leftState == IndexState.CONFLICT, rightState == IndexState.CONFLICT);
    // The ascending flag is handed to the delegate columns rather than applied here.
    if (compare == 0) compare = workTreeFormatter.compare(left, right, ascending);
    if (compare == 0) compare = indexFormatter.compare(left, right, ascending);
    return compare;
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
