package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Table;

/** Decides whether and how dragged rows may be dropped between the rows of a table. */
interface DropAcceptor {
	boolean acceptsDrop(Table table, int index);

	DropOutcome getDropOutcome(List draggedItems, int index);

	DropHint getDropHint();

	boolean validateDrop(List draggedItems, int index);

	void performDrop(List draggedItems, int index);
}
