package norterex;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * The colors of a table's rows and cells, by row key, focus and selection. init creates them on the
 * display, dispose frees them.
 */
public interface ColorProvider {
	void init(Display display);

	void dispose();

	/** Tells the sink the background of a cell. */
	void paintCell(CellState info, List visibleItems, boolean rowSelected, boolean dominatingFocus, ColorSink sink);

	Color getColor(Object key, CommitLabelPart source, boolean selected);

	Color getColor(Object key, boolean selected);

	Color getColor(Object key, boolean hasFocus, boolean selected);

	Color getColor(boolean selected);

	Color getColor();

	/** A color the user chose for the key, or null. */
	Color getCustomColor(Object key, boolean selected);
}
