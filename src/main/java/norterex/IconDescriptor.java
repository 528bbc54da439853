package norterex;

import com.miratra.q.gui.CellRenderer;

/** An icon that can paint itself into a table cell. */
interface IconDescriptor {
	CellRenderer toRenderer();
}
