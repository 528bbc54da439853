/*
 * Name-style column in which a FileVisibility renderer styles each cell and supplies the primary
 * sort key. The cell text is then replaced with the inherited label. Ties on the renderer's key
 * fall back to comparing those labels.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class RelativePathColumn extends WorkingTreeNameColumn {
  private final FileVisibility renderer;

  public RelativePathColumn(@NotNull final FileVisibility renderer) {
    super("Relative Path");
    this.renderer = renderer;
  }

  protected void render(@NotNull final DetailedItemInfo item, @NotNull final com.miratra.common.gui.GuiCell c) {
    renderer.render(item, c);
    // Set after the renderer runs, so the label replaces any text the renderer put in the cell.
    c.setText(buildLabel(item));
  }

  public int compare(@NotNull final DetailedItemInfo i0, @NotNull final DetailedItemInfo i1, final boolean ascending) {
    int compare = Objects2.compare(renderer.getSortKey(i0), renderer.getSortKey(i1));
    // Labels only break ties, so the renderer's key always dominates the ordering.
    if (compare == 0) compare = Objects2.compare(buildLabel(i0), buildLabel(i1));
    return Objects2.orient(compare, ascending);
  }

  @Override
  protected void render(@NotNull final Object nodeValue, @NotNull final com.miratra.common.gui.GuiCell c) {
    render((DetailedItemInfo) nodeValue, c);
  }

  @Override
  public int compare(@NotNull final Object left, @NotNull final Object right, final boolean ascending) {
    return compare((DetailedItemInfo) left, (DetailedItemInfo) right, ascending);
  }
}
