package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Table;

/**
 * Row callback for the roots table: only index 0 can be selected, drop targets come from the
 * table's binding using the shared filter, and no drag source is offered.
 */
class RootsRowCallback implements RowCallback
{
  final SelectionHandler filter;
  final GraphRootsTable owner;

  RootsRowCallback(GraphRootsTable owner, SelectionHandler filter)
  {
    this.owner = owner;
    this.filter = filter;
  }

  @Override
  public boolean canSelect(Table widget, int index)
  {
    return index == 0;
  }

  @Override
  public DropTarget createDropTarget(List widgets, int y)
  {
    DropTarget result = owner.binding.dropTargetFor(widgets, y, filter);
    if (result == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }

  @Override
  public DragSource createDrag()
  {
    // Null means no drag source.
    return null;
  }
}
