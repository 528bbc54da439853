// Stands in for the maker's com.miratra.q.gui library: paints a table cell in an SWT PaintItem event.
package com.miratra.q.gui;

import org.eclipse.swt.widgets.Event;

public interface CellRenderer {
	void paint(int x, int y, int width, Event event);

	int getWidth();

	int getHeight();
}
