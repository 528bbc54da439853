package norterex;

import java.util.List;

/** Drops of dragged rows onto a row (move and squash). */
interface DropMover {
	boolean canDrop(List draggedItems, int row, int column);

	void performMoveAndSquash(List draggedItems, int row, int column);
}
