/*
 * Attaches an SWT drag source to a commit table that offers the selected rows as a text move. The
 * dragged rows are kept in table.dragged for the whole drag, and the drop side reads them from
 * there. A drag starts only when the acceptor reports an outcome other than NONE for the selection
 * and the row under the pointer.
 */
package norterex;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.jetbrains.annotations.NotNull;

/** Lets the selected rows of a commit table be dragged when the acceptor sees a possible drop. */
public final class TableDragSupport {
	private TableDragSupport() {
	}

	public static void install(@NotNull CommitTable table, @NotNull DropAcceptor acceptor) {
		DragSource source = new DragSource(table.getControl(), DND.DROP_MOVE);
		source.setTransfer(new Transfer[] {TextTransfer.getInstance()});
		source.addDragListener(new DragSourceAdapter() {
			@Override
			public void dragStart(DragSourceEvent event) {
				table.dragged = table.getSelectedItems();
				event.doit = acceptor.getDropOutcome(table.dragged, table.rowAt(event.y)) != DropOutcome.NONE;
				if (!event.doit) {
					// Clearing the field on refusal keeps the drop side from treating the refused
					// selection as an active drag.
					table.dragged = null;
				}
				if (event.doit && table.dragCallback != null) {
					table.dragCallback.dragStarted(table.dragged);
				}
			}

			@Override
			public void dragSetData(DragSourceEvent event) {
				event.data = String.valueOf(table.dragged);
			}

			@Override
			public void dragFinished(DragSourceEvent event) {
				table.dragged = null;
				// The callback field is set by TableDropSupport.install and stays null without it,
				// hence the checks.
				if (table.dragCallback != null) {
					table.dragCallback.dragFinished();
				}
			}
		});
	}
}
