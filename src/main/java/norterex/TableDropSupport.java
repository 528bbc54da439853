/*
 * Registers a drop target on a commit table that handles only drags started from the same table,
 * recognised by a non-null table.dragged. locate splits each row into thirds: the middle third
 * means dropping onto that row, while the outer thirds and the empty area below the rows mean
 * inserting into a gap. The handler checks and performs both kinds of drop, and a refused drop is
 * reported to the callback.
 */
package norterex;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;

/**
 * Drops of rows dragged within a commit table: between two rows moves them (DropAcceptor), onto
 * the middle of a row squashes them into it (DropMover).
 */
public final class TableDropSupport {
	private TableDropSupport() {
	}

	public static <H extends DropAcceptor & DropMover> void install(@NotNull CommitTable table, int operations, @NotNull H handler, @NotNull TableCallback callback) {
		// The drag listeners of TableDragSupport report the start and end of a drag through this
		// shared field.
		table.dragCallback = callback;
		DropTarget target = new DropTarget(table.getControl(), operations);
		target.setTransfer(new Transfer[] {TextTransfer.getInstance()});
		target.addDropListener(new DropTargetAdapter() {
			@Override
			public void dragOver(DropTargetEvent event) {
				// Refusal is the default, so a drag from elsewhere, which leaves dragged null,
				// shows no drop.
				event.detail = DND.DROP_NONE;
				if (table.dragged == null) {
					return;
				}
				int[] drop = locate(table, event);
				if (drop[1] != 0) {
					event.feedback = DND.FEEDBACK_SELECT | DND.FEEDBACK_SCROLL;
					event.detail = handler.canDrop(table.dragged, drop[0], 0) ? DND.DROP_MOVE : DND.DROP_NONE;
				}
				else {
					event.feedback = DND.FEEDBACK_INSERT_BEFORE | DND.FEEDBACK_SCROLL;
					event.detail = handler.acceptsDrop(table.getControl(), drop[0]) && handler.validateDrop(table.dragged, drop[0]) ? DND.DROP_MOVE : DND.DROP_NONE;
				}
			}

			@Override
			public void drop(DropTargetEvent event) {
				if (table.dragged == null) {
					return;
				}
				int[] drop = locate(table, event);
				// The same checks as in dragOver are repeated, because the drop position can
				// differ from the last hover.
				if (drop[1] != 0 && handler.canDrop(table.dragged, drop[0], 0)) {
					handler.performMoveAndSquash(table.dragged, drop[0], 0);
				}
				else if (drop[1] == 0 && handler.validateDrop(table.dragged, drop[0])) {
					handler.performDrop(table.dragged, drop[0]);
				}
				else {
					callback.dropFailed();
				}
			}
		});
	}

	/** {index, onto}: the row under the middle third of a row (onto 1), else the gap index. */
	private static int[] locate(CommitTable table, DropTargetEvent event) {
		Point point = table.getControl().toControl(event.x, event.y);
		int row = table.rowAt(point.y);
		if (row < 0) {
			// When no row is under the pointer, the gap is after the last item, so the index
			// equals the item count.
			return new int[] {table.getItems().size(), 0};
		}
		Rectangle bounds = table.getControl().getItem(row).getBounds();
		int third = bounds.height / 3;
		// For example, a row at y 40 with height 18 has a third of 6: points 46 to 51 are onto the
		// row, 40 to 45 give the gap before it, and 52 to 57 the gap after it, which is row + 1.
		if (point.y >= bounds.y + third && point.y < bounds.y + bounds.height - third) {
			return new int[] {row, 1};
		}
		return new int[] {point.y < bounds.y + third ? row : row + 1, 0};
	}
}
