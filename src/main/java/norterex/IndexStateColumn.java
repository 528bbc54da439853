/*
 * Table column that shows and sorts items by the index state held in each item's extra value.
 * Conflicted items also show their conflict options when present. The untyped format and compare
 * overrides cast to DetailedItemInfo and delegate to the typed methods.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Displays the index state.
 */
public final class IndexStateColumn extends SortableTextColumn {
  public IndexStateColumn() {
    super("Index State");
  }

  public String describe(@NotNull final DetailedItemInfo item0) {
    final IndexState state = getIndexState(item0);
    // Items without an index state get no text.
    if (state == null) return null;
    final ConflictInfo options = item0.getOptions();
    if (state == IndexState.CONFLICT && options != null) {
      return state.toString()+" ("+ options.toString()+")";
    }
    return state.toString();
  }

  public int compare(@NotNull final DetailedItemInfo i0, @NotNull final DetailedItemInfo i1, final boolean ascending) {
    final IndexState indexState0 = getIndexState(i0);
    final IndexState indexState1 = getIndexState(i1);
    // If either state is missing, null-aware ordering decides and the order values are never read.
    if (indexState0 == null || indexState1 == null) return Objects2.compareNullable(indexState0, indexState1);
    int compare = Objects2.compare(indexState0.getOrder(), indexState1.getOrder());
    // Order values tie and the first state is a conflict, so the conflict options break the tie.
    if (compare == 0 && indexState0 == IndexState.CONFLICT) {
      final ConflictInfo options0 = i0.getOptions();
      final ConflictInfo options1 = i1.getOptions(); //order conflicts by if options are available, then by what the options are.
      // The result is negated, which reverses compareNullable's own placement of missing options.
      compare = -Objects2.compareNullable(options0, options1);
      if (compare == 0 && options0 != null && options1 != null) {
        compare = Objects2.compare(options0.getCode(), options1.getCode());
      }
    }
    // Direction is applied once, after every tie-break has run.
    return Objects2.orient(compare, ascending);
  }

  @Nullable
  private IndexState getIndexState(@NotNull final DetailedItemInfo item) {
    return item.getExtra();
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
