package norterex;

import java.util.List;

/**
 * Where dragged rows land in a table, and what happens to them there.
 */
public interface DropTarget {
	boolean canDrop(List values);

	void drop(List values);
}
