package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Table;

/**
 * Per-table rules for selecting rows and for dragging and dropping them.
 */
public interface RowCallback {
	boolean canSelect(Table widget, int index);

	DropTarget createDropTarget(List widgets, int y);

	/** The drag source, or null if nothing can be dragged from the table. */
	DragSource createDrag();
}
