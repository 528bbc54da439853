// Stands in for the maker's com.miratra.common.gui library: key bindings a control can take on.
package com.miratra.common.gui;

import org.eclipse.swt.widgets.Control;

public interface KeyBindings {
	void install(Control control);
}
