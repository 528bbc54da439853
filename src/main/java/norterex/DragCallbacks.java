/*
 * Adds SWT drag and drop to a table, once per table, marked by table data. A drag starts either as
 * an in-table move approved by the DragListener stored under LISTENER, or with the values of the
 * RowCallback's DragSource. The chosen rows go into the static dragged and dragTable fields until
 * dragFinished resets them. On a drop, the same table routes to DragListener.dropped with a row
 * and insert index; another table asks the RowCallback for a DropTarget.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Drag and drop of rows on a table. Moving rows inside the table asks the DragListener; rows
 * dropped from another table ask the RowCallback (RowCallbacks) for a drop target. The dragged rows
 * stay in this process, only their text goes through the clipboard transfer.
 */
public final class DragCallbacks {
	private static final String LISTENER = "norterex.dragListener";
	private static final String INSTALLED = "norterex.dnd";
	/**
	 * Shared by every installed table, so only one drag is tracked at a time; the drop side reads
	 * the rows from here, not from the transfer data.
	 */
	private static List dragged = Collections.emptyList();
	private static Table dragTable;

	private DragCallbacks() {
	}

	/**
	 * The listener is stored before install because dragStart and canDrop look it up from table
	 * data on each event; a later call replaces the listener but adds no second source or target.
	 */
	public static void set(TableView view, DragListener listener) {
		Table table = (Table)view.getControl();
		table.setData(LISTENER, listener);
		install(view, table, DND.DROP_MOVE);
	}

	/** Adds the drag source and drop target to the table once. */
	static void install(final TableView view, final Table table, int operations) {
		if (table.getData(INSTALLED) != null) {
			return;
		}
		table.setData(INSTALLED, Boolean.TRUE);
		Transfer[] transfers = {TextTransfer.getInstance()};
		org.eclipse.swt.dnd.DragSource source = new org.eclipse.swt.dnd.DragSource(table, operations);
		source.setTransfer(transfers);
		source.addDragListener(new DragSourceListener() {
			public void dragStart(DragSourceEvent event) {
				List elements = selectedRows(view, table);
				DragListener listener = (DragListener)table.getData(LISTENER);
				RowCallback callback = (RowCallback)table.getData(RowCallbacks.CALLBACK);
				DragSource drag = callback != null ? callback.createDrag() : null;
				// The listener is tried first; when it refuses or is absent, a RowCallback drag
				// supplies its own values, and with neither the drag is cancelled without touching
				// the shared fields.
				if (listener != null && listener.canDrag(elements, event.y)) {
					listener.dragStarted(elements, event.y);
				} else if (drag != null) {
					elements = drag.getDraggedValues();
				} else {
					event.doit = false;
					return;
				}
				dragged = elements;
				dragTable = table;
			}

			public void dragSetData(DragSourceEvent event) {
				event.data = String.valueOf(dragged);
			}

			public void dragFinished(DragSourceEvent event) {
				// Clearing here makes a later drop without an active drag see an empty list and no
				// source table.
				dragged = Collections.emptyList();
				dragTable = null;
			}
		});
		org.eclipse.swt.dnd.DropTarget target = new org.eclipse.swt.dnd.DropTarget(table, operations);
		target.setTransfer(transfers);
		target.addDropListener(new DropTargetAdapter() {
			public void dragOver(DropTargetEvent event) {
				// Any accepted drop is shown as a move, whatever operations the table was created
				// with.
				event.detail = canDrop(event) ? DND.DROP_MOVE : DND.DROP_NONE;
			}

			public void drop(DropTargetEvent event) {
				if (!canDrop(event)) {
					event.detail = DND.DROP_NONE;
				} else if (dragTable == table) {
					int row = rowAt(table, event);
					((DragListener)table.getData(LISTENER)).dropped(dragged, row, insertIndex(table, event, row));
				} else {
					dropTarget(event).drop(dragged);
				}
			}

			private boolean canDrop(DropTargetEvent event) {
				if (dragTable == table) {
					DragListener listener = (DragListener)table.getData(LISTENER);
					int row = rowAt(table, event);
					// A drop outside every row (row -1) is refused for in-table moves before
					// insertIndex would ask for an item that does not exist.
					return listener != null && row >= 0 && listener.canDrop(dragged, row, insertIndex(table, event, row));
				}
				DropTarget dropTarget = dropTarget(event);
				return dropTarget != null && dropTarget.canDrop(dragged);
			}

			private DropTarget dropTarget(DropTargetEvent event) {
				RowCallback callback = (RowCallback)table.getData(RowCallbacks.CALLBACK);
				return callback != null ? callback.createDropTarget(dragged, table.toControl(event.x, event.y).y) : null;
			}
		});
	}

	private static List selectedRows(TableView view, Table table) {
		List rows = view.getAllItems();
		List result = new ArrayList();
		for (int index : table.getSelectionIndices()) {
			if (index < rows.size()) {
				result.add(rows.get(index));
			}
		}
		return result;
	}

	/** The row under the pointer, -1 for none. */
	private static int rowAt(Table table, DropTargetEvent event) {
		TableItem item = table.getItem(table.toControl(event.x, event.y));
		return item != null ? table.indexOf(item) : -1;
	}

	/** Before the row in its upper half, after it in its lower half. */
	private static int insertIndex(Table table, DropTargetEvent event, int row) {
		Point point = table.toControl(event.x, event.y);
		org.eclipse.swt.graphics.Rectangle bounds = table.getItem(row).getBounds();
		// Example: a row with bounds.y 40 and height 20 has its midpoint at 50, so a pointer at y
		// 45 gives row and one at y 55 gives row + 1.
		return point.y < bounds.y + bounds.height / 2 ? row : row + 1;
	}
}
