// Stands in for the maker's com.miratra.q.gui library: fills a context menu when it opens and cleans up when it closes.
package com.miratra.q.gui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;

public interface MenuHandler {
	void fillMenu(Menu menu, Point location);

	void menuHidden(Menu menu);
}
