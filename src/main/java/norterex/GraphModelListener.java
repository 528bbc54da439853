package norterex;

import java.util.Set;

/**
 * A graph model that tells which refs its graph shows.
 */
public interface GraphModelListener {
	Set getRefs();
}
