package norterex;

import java.util.List;

/**
 * The rows a drag takes from a table.
 */
public interface DragSource {
	List getDraggedValues();
}
