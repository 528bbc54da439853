package norterex;

import java.util.List;

/**
 * Decides and carries out drags and drops of table rows; indexes are row positions.
 */
public interface DragListener {
	boolean canDrag(List elements, int y);

	boolean canDrop(List elements, int currentIndex, int newIndex);

	void dragStarted(List elements, int y);

	void dropped(List elements, int currentIndex, int newIndex);
}
