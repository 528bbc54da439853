/*
 * Name column of the commit files table: it sorts rows and fills cells by the entry's summary
 * name. For each entry it builds a renderer showing an icon for the entry's kind and change type.
 * A marker is added when the log model has markers for the entry.
 */
package norterex;

import java.util.List;

import com.miratra.q.gui.CellRenderer;
import com.miratra.q.gui.CellWriter;
import com.miratra.q.gui.ColumnType;
import org.jetbrains.annotations.NotNull;

final class NameColumn extends SortableColumn<LogEntry>
{
  private final LogModel logModel;

  public NameColumn(@NotNull LogModel logModel)
  {
    super("Name");

    setType(ColumnType.TEXT);

    this.logModel = logModel;
  }

  @Override
  public int compareEntries(@NotNull LogEntry entry1, @NotNull LogEntry entry2, boolean asc)
  {
    String name1 = this.nameOf(entry1);
    String name2 = this.nameOf(entry2);
    // The plain comparison result is passed to applyOrder, which applies asc to it.
    int result = Objects2.compare(name1, name2);
    return Objects2.applyOrder(result, asc);
  }

  @Override
  protected void fillCell(@NotNull LogEntry entry, @NotNull CellWriter cell)
  {
    String name = this.nameOf(entry);
    cell.setText(name);
  }

  @Override
  public CellRenderer createRenderer(@NotNull LogEntry logEntry)
  {
    final IconDescriptor icon = this.iconFor(logEntry.getKind(), logEntry.getChangeType());
    final CellRenderer baseRenderer = icon.toRenderer();

    // markers
    List<Marker> markers = this.logModel.findMarkers(SubmoduleInfo.fromSource(logEntry));
    // showMarker becomes true when any marker exists, and hasMarker when at least one is checked.
    // For example, one unchecked and one checked marker set both to true, while a single unchecked
    // marker shows an unchecked marker.
    boolean showMarker = false, hasMarker = false;
    if (!markers.isEmpty())
    {
      showMarker = true;
      for (Marker marker : markers)
      {
        hasMarker |= marker.isChecked();
      }
    }

    // The marker is drawn right after the icon, and the height is at least 16 so the 16-pixel
    // marker fits. For example, an icon height of 12 gives 16, and 20 stays 20.
    final int markerX = baseRenderer.getWidth();
    final int height = Math.max(16, baseRenderer.getHeight());

    return new IconCellRenderer(this, height, baseRenderer, showMarker, markerX, hasMarker);
  }

  private String nameOf(@NotNull LogEntry entry)
  {
    return entry.getSummary().getName();
  }

  private IconDescriptor iconFor(ObjectType kind, ChangeType changeType)
  {
    // Submodules use TreeStyles, where renamed, type-changed, modified and copied all share
    // MODIFIED; files get a separate StyleKind for each change type.
    if (changeType == ChangeType.UNCHANGED)
    {
      return kind == ObjectType.SUBMODULE ? TreeStyles.UNCHANGED : StyleKind.UNCHANGED;
    }
    else if (changeType == ChangeType.RENAMED)
    {
      return kind == ObjectType.SUBMODULE ? TreeStyles.MODIFIED : StyleKind.RENAMED;
    }
    else if (changeType == ChangeType.ADDED)
    {
      return kind == ObjectType.SUBMODULE ? TreeStyles.ADDED : StyleKind.ADDED;
    }
    else if (changeType == ChangeType.REMOVED)
    {
      return kind == ObjectType.SUBMODULE ? TreeStyles.REMOVED : StyleKind.REMOVED;
    }
    else if (changeType == ChangeType.TYPE_CHANGED)
    {
      return kind == ObjectType.SUBMODULE ? TreeStyles.MODIFIED : StyleKind.TYPE_CHANGED;
    }
    else if (changeType == ChangeType.MODIFIED)
    {
      return kind == ObjectType.SUBMODULE ? TreeStyles.MODIFIED : StyleKind.MODIFIED;
    }
    else if (changeType == ChangeType.COPIED)
    {
      return kind == ObjectType.SUBMODULE ? TreeStyles.MODIFIED : StyleKind.COPIED;
    }
    else
    {
      // Any change type outside the seven above, null included, ends here, and the exception
      // message is its string form.
      throw new UnknownConflictSideException(String.valueOf(changeType));
    }
  }
}
