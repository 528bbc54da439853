package norterex;

import java.util.List;

/**
 * The top-level nodes of a tree at one moment.
 */
interface TreeSnapshot {
	List getRootNodes();
}
