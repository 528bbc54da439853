package norterex;

import java.util.List;

/** Told which commit nodes are selected in the Log window. */
interface Listener {
	void selectionChanged(List nodes);
}
