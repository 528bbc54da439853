// Stands in for the maker's com.miratra.base.gui library: supplies a pop-up menu for a control.
package com.miratra.base.gui;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

public interface PopupMenuProvider {
	Menu createMenu(Control parent);
}
