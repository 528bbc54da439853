/*
 * Filter matching an entry against allowed index states, change types and work-tree states. Each
 * dimension matches only when its value is non-null and in its set. requireAll joins the three
 * with AND, otherwise with OR.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public final class StatusFilter implements ChangeFilter {
  /**
   * All sets are empty and requireAll is set, so this filter matches no entry.
   */
  public static final StatusFilter EMPTY = new StatusFilter(Collections.emptySet(), Collections.emptySet(), Collections.emptySet(), true);

  private final Set indexStates;
  private final Set changeTypes;
  private final Set workTreeStates;
  private final boolean requireAll;

  public StatusFilter(final Set indexStates, final Set changeTypes, final Set workTreeStates, final boolean requireAll) {
    // A null set becomes empty, so that dimension can never match.
    this.indexStates = indexStates != null ? indexStates : Collections.emptySet();
    this.changeTypes = changeTypes != null ? changeTypes : Collections.emptySet();
    this.workTreeStates = workTreeStates != null ? workTreeStates : Collections.emptySet();
    this.requireAll = requireAll;
  }

  @Override
  public boolean matches(@Nullable final IndexEntry idx, @Nullable final ChangeInfo changeInfo, @Nullable final StatusType workTreeStatus) {
    final boolean idxMatch = idx != null && indexStates.contains(idx.getState());
    final boolean changeMatch = changeInfo != null && changeTypes.contains(changeInfo.getType());
    final boolean workTreeMatch = workTreeStatus != null && workTreeStates.contains(workTreeStatus);
    // With requireAll, an entry whose change info is null fails even when its index and work-tree
    // states match.
    if (requireAll) return idxMatch && changeMatch && workTreeMatch;
    return idxMatch || changeMatch || workTreeMatch;
  }
}
