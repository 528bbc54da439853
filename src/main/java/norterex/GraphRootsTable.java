/*
 * Wraps a TableView of graph rows for the roots table. Most calls go straight to the view or its
 * Binding, both installed by bindView, so bindView must run first. The table owns a SessionState,
 * gives it to the view, and copies state into it from another session through setSessionState.
 * updateRows swaps the rows on the UI thread and keeps the previously selected commits selected.
 * setLoading and view refreshes (through ViewRefreshCallback) both end in fireRefresh, which calls
 * every registered Refreshable; subclasses hook into the renderer that createRenderer builds.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

import com.miratra.q.gui.ChangeListener;
import com.miratra.q.gui.DataModel;
import com.miratra.q.gui.Dispatch;
import com.miratra.q.gui.Disposable;
import com.miratra.common.gui.ViewContext;

public abstract class GraphRootsTable implements Disposable, RowsView
{
  /**
   * Refreshable listeners in registration order; fireRefresh walks them, and nothing removes an
   * entry.
   */
  private final List items;
  private final ViewContext context;
  private final SessionState sessionState;
  private final StateHandle stateHandle;
  /**
   * Copy of the last list given to updateRows; null until then, which getRowsSnapshot reports as
   * an empty list.
   */
  private List rows;

  /**
   * Package-visible so the drag and row callbacks can reach the binding and the view.
   */
  Binding binding;
  TableView view;
  private RootsRenderer renderer;
  /**
   * Set by deferCreation before bindView; bindView then tells the view to defer.
   */
  private boolean deferred;
  /**
   * Last loading state, read and written under this object's lock, so repeated setLoading calls
   * with the same value do nothing.
   */
  private boolean busy;
  
  protected abstract void attachRenderer(RootsRenderer renderer, ViewContext context);

  protected GraphRootsTable(ViewContext context)
  {
    if (context == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    items = new ArrayList();
    this.context = context;
    sessionState = new SessionState();
    // Handle with the id 3 from this table's own session state; setLoading reports the loading
    // state through it.
    stateHandle = sessionState.getHandle(3);
  }


  public final List getRows()
  {
    List result = Collections.unmodifiableList(view.getAllItems());
    if (result == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }


  /**
   * The rows shown so far: down to the last one the table shows. A continued log walks on until
   * it has loaded 100 rows more (GraphLogModel.getNextNode).
   */
  public final int getRowCount()
  {
    org.eclipse.swt.widgets.Table table = (org.eclipse.swt.widgets.Table)view.getControl();
    // Example: top index 10, client height 200 and item height 20 give 10 + 10 + 1 = 21 rows,
    // capped by the item count. Math.max keeps an item height of zero from dividing by zero.
    return Math.min(view.getAllItems().size(), table.getTopIndex() + table.getClientArea().height / Math.max(1, table.getItemHeight()) + 1);
  }


  public final GraphTableRow getSelectedRow()
  {
    return (GraphTableRow)view.getSelectedItem();
  }


  public final List getAllRows()
  {
    // Returns the view's selected items.
    return view.getSelectedItems();
  }


  public final void selectRow(GraphTableRow row)
  {
    view.select(row);
  }


  public final void removeRow(GraphTableRow row)
  {
    if (row == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    view.removeRow(row);
  }


  public final void setRows(List rows)
  {
    view.setEntries(rows);
  }


  public final Control getControl()
  {
    return view.getControl();
  }


  public final void setDataModel(DataModel dataModel)
  {
    view.setDataModel(dataModel);
  }


  public final void deferCreation()
  {
    // Valid only before bindView, which reads the flag.
    Assertions.check((view == null));
    deferred = true;
  }


  public final void setColumnSorter(ColumnSorter sorter)
  {
    view.setColumnSorter(sorter);
  }


  public final void addRefreshListener(Refreshable listener)
  {
    if (listener == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    items.add(listener);
  }


  public final void addSelectionListener(ActionBase action)
  {
    // The action's invoke method becomes the listener, so each selection event calls it.
    view.addSelectionListener(action::invoke);
  }


  public final void addDoubleClickListener(ActionBase action)
  {
    // Registers the action as a header action with no extra argument.
    view.addHeaderAction(action, null);
  }


  public final void refresh()
  {
    view.refresh();
  }


  public final void repaint()
  {
    view.getControl().redraw();
  }


  protected final void bindView(TableView view, Binding binding)
  {
    this.view = view;
    this.binding = binding;
    if (deferred)
    {
      view.defer();
    }
    view.setSessionState(sessionState);
    // View refreshes reach fireRefresh through this callback.
    view.addRefreshCallback(new ViewRefreshCallback(this));
  }


  public final void applyDefaultSize()
  {
    view.getControl().setSize(new Point(200, 100));
    // The session state is attached to the control after the default size is set.
    sessionState.attach(view.getControl());
  }


  public final RootsRenderer createRenderer()
  {
    renderer = new RootsRenderer(this, context, binding, view);
    // The renderer is kept, so updateRows rebuilds through it instead of setting entries directly,
    // and getSelectionModel needs createRenderer to have run.
    attachRenderer(renderer, context);
    return renderer;
  }


  public final ActionBase getSelectionModel()
  {
    return renderer.getSelectionModel();
  }


  public final void updateRows(List newRows)
  {
    if (newRows == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    Dispatch.ensureUiThread();
    rows = new ArrayList(newRows);
    /* Keys of the rows present before the update */
    Set previousKeys = collectRootKeys();
    // Redraw is turned off during the rebuild and restored in finally, so a failing rebuild does
    // not leave the table frozen.
    view.getControl().setRedraw(false);
    try
    {
      if (renderer != null)
      {
        renderer.rebuild();
      }
      else
      {
        view.setEntries(newRows);
      }
    }
    finally
    {
      view.getControl().setRedraw(true);
    }
    // With an earlier selection, rows of the same commits are selected again; with none, the first
    // row is selected if the table has any. Example: selected commits {A, B} and new rows holding
    // only A leave only A's row selected.
    if (previousKeys.size() > 0)
    {
      removeStaleRows(previousKeys, newRows);
    }
    else if (view.getAllItems().size() > 0)
    {
      view.selectFirst();
    }
    // Scrolls to whatever selection resulted.
    view.revealSelection();
  }


  @Override
  public final boolean isDisposed()
  {
    // Before bindView there is no view, so this reports false.
    return view != null && view.isDisposed();
  }


  public final ViewWrapper getViewWrapper()
  {
    return ViewWrapper.wrap(view);
  }


  public final ColorProvider getColorProvider()
  {
    ColorProvider result = binding.getColorProvider();
    if (result == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }


  public final void setColorProvider(ColorProvider provider)
  {
    if (provider == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    binding.setColorProvider(provider);
  }


  public final boolean isLocked()
  {
    return binding.isLocked();
  }


  public final void addChangeListener(ChangeListener listener)
  {
    if (listener == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    binding.addChangeListener(listener);
  }


  public final void relayout()
  {
    view.getControl().redraw();
  }


  public final void setViewEnabled(boolean enabled)
  {
    view.getControl().setEnabled(enabled);
    view.getControl().redraw();
  }


  public final void setLoading(boolean loading)
  {
    // Only the flag test and the flag change hold the lock; the handle update and the scheduling
    // run outside it. Example: calling setLoading(true) twice schedules one refresh.
    synchronized (this)
    {
      if (busy == loading)
      {
        return;
      }
      busy = loading;
    }
    stateHandle.setLoadingState(loading);
    // fireRefresh is queued through Dispatch.runLater with this table passed along, not run at
    // once.
    Dispatch.runLater(new Runnable() 
    {
      public void run()
      {
        fireRefresh();
      }
    }, this);
  }


  public final void setRootFilter(SelectionHandler filter)
  {
    if (filter == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // Both callbacks share the same filter and reach the view through this table.
    RowCallbacks.set(view, 2, new RootsRowCallback(this, filter));
    DragCallbacks.set(view, new RootsDragHandler(this, filter));
  }


  protected final ViewContext getContext()
  {
    return context;
  }


  protected final List getRowsSnapshot()
  {
    List result = rows != null ? Collections.unmodifiableList(rows) : Collections.emptyList();
    if (result == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }


  void applyRootChange(GraphTableRow refRow, Set rootKeys)
  {
    if (refRow == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (rootKeys == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    // The reference row is selected first, then the rows for the keys, and the view refreshes
    // last.
    view.select(refRow);
    view.selectRows(rootKeys);
    view.refresh();
  }


  final void fireRefresh()
  {
    for (Iterator iterator = items.iterator(); iterator.hasNext();)
    {
      Refreshable item = (Refreshable)iterator.next();
      item.onRefresh();
    }
  }


  private Set collectRootKeys()
  {
    Set result = new HashSet();
    for (Iterator iterator = view.getSelectedItems().iterator(); iterator.hasNext();)
    {
      GraphTableRow row = (GraphTableRow)iterator.next();
      result.add(row.getCommit());
    }
    return result;
  }


  /**
   * Selects each row whose commit is in the set. Each matched commit is removed from the set, so
   * when several rows share a commit only the first is selected.
   */
  private void removeStaleRows(Set geometryList, List rows)
  {
    List result = new ArrayList();
    for (Iterator iterator = rows.iterator(); iterator.hasNext();)
    {
      GraphTableRow row = (GraphTableRow)iterator.next();
      if (geometryList.remove(row.getCommit()))
      {
        result.add(row);
      }
    }
    view.selectRows(result);
  }


  public void setSessionState(SessionState sessionState)
  {
    if (sessionState == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // Copies state from the given session into this table's own, passing the value 5; the given
    // object is not kept.
    sessionState.transferTo(this.sessionState, 5);
  }


  public boolean isEditable()
  {
    return binding.isEditable();
  }


  public void setEditable(boolean editable)
  {
    binding.setEditable(editable);
    // Redraws so the cells reflect the new editable state.
    repaint();
  }
}
