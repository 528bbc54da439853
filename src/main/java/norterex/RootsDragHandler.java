/*
 * Handles drag and drop in the roots table: dragging is always refused, while drops are checked
 * and applied by the SelectionHandler filter. canDrop and dropped do the same work. Each takes the
 * row at currentIndex and collects the binding's values for it at newIndex. It also collects the
 * values of the dragged RowItems, then hands both lists and the row's commit to the filter's
 * accept or apply.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class RootsDragHandler implements DragListener
{
  final SelectionHandler filter;
  final GraphRootsTable owner;

  RootsDragHandler(GraphRootsTable owner, SelectionHandler filter)
  {
    this.owner = owner;
    this.filter = filter;
  }

  @Override
  public boolean canDrag(List elements, int y)
  {
    if (elements == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    // Always false, so no drag ever starts here.
    return false;
  }

  @Override
  public boolean canDrop(List elements, int currentIndex, int newIndex)
  {
    if (elements == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // currentIndex indexes the view's full item list; an index out of range throws
    // IndexOutOfBoundsException.
    GraphTableRow dropRow = (GraphTableRow)owner.view.getAllItems().get(currentIndex);
    List row = getRowsFor(newIndex, dropRow);
    List data = extractValues(elements);
    return filter.accept(data, row, dropRow.getCommit());
  }

  @Override
  public void dragStarted(List elements, int y)
  {
    if (elements == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
  }

  @Override
  public void dropped(List elements, int currentIndex, int newIndex)
  {
    if (elements == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    GraphTableRow dropRow = (GraphTableRow)owner.view.getAllItems().get(currentIndex);
    List row = getRowsFor(newIndex, dropRow);
    List data = extractValues(elements);
    filter.apply(data, row, dropRow.getCommit());
  }

  private List getRowsFor(int targetIndex, GraphTableRow dropRow)
  {
    List result = new ArrayList();
    // Asks the binding for the items of the single drop row at the target index and keeps their
    // values.
    for (Iterator iterator = owner.binding.itemsFor(Collections.singletonList(dropRow), targetIndex).iterator(); iterator.hasNext();)
    {
      RowItem item = (RowItem)iterator.next();
      result.add(item.getValue());
    }
    return result;
  }

  private List extractValues(List elements)
  {
    List result = new ArrayList();
    for (Iterator iterator = elements.iterator(); iterator.hasNext();)
    {
      Object element = iterator.next();
      // Elements that are not RowItem are skipped, so the result can be shorter than the input.
      if (element instanceof RowItem)
      {
        result.add(((RowItem)element).getValue());
      }
    }
    return result;
  }
}
