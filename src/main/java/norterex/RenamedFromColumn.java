/*
 * Column that shows, for renamed items, the rename pair's first path followed by its mode as a
 * percentage, for example "src/a.txt (90%)"; items without a pair get null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class RenamedFromColumn extends TextColumn {
  public RenamedFromColumn() {
    super("Renamed From");
  }

  public String describe(@NotNull final DetailedItemInfo left) {
    final RenamePair refPair = left.getRefPair();
    if (refPair == null) return null;
    return refPair.getFirst().getPath()+" ("+refPair.getMode()+"%)";
  }

  @Override
  public String format(@NotNull final Object nodeValue) {
    return describe((DetailedItemInfo) nodeValue);
  }
}
