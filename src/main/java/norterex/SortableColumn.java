package norterex;

import com.miratra.q.gui.CellRenderer;
import com.miratra.q.gui.CellWriter;
import com.miratra.q.gui.ColumnType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A table column that can be sorted. By default a row's text is its toText value, and rows are
 * compared by that text.
 */
abstract class SortableColumn<T>
{
  private final String heading;
  private ColumnType type;

  protected SortableColumn(@NotNull String heading)
  {
    this.heading = heading;
  }

  public String getHeading()
  {
    return heading;
  }

  public ColumnType getType()
  {
    return type;
  }

  protected void setType(ColumnType type)
  {
    this.type = type;
  }

  public boolean isSortable()
  {
    return true;
  }

  @Nullable
  public String toText(@NotNull Object obj)
  {
    return String.valueOf(obj);
  }

  public int compareEntries(@NotNull T entry1, @NotNull T entry2, boolean asc)
  {
    return Objects2.applyOrder(Objects2.compare(toText(entry1), toText(entry2)), asc);
  }

  public int compare(@NotNull Object obj1, @NotNull Object obj2, boolean ascending)
  {
    return compareEntries((T)obj1, (T)obj2, ascending);
  }

  protected void fillCell(@NotNull T entry, @NotNull CellWriter cell)
  {
    cell.setText(toText(entry));
  }

  /**
   * A renderer for the entry's cell; null means the cell only shows the text from fillCell.
   */
  @Nullable
  public CellRenderer createRenderer(@NotNull T entry)
  {
    return null;
  }
}
