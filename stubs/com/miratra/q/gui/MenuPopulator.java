// Stands in for the maker's com.miratra.q.gui library: populates a context menu when it opens and is told when it hides.
package com.miratra.q.gui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;

public interface MenuPopulator {
	void populateMenu(Menu menu, Point location);

	void hideMenu(Menu menu);
}
