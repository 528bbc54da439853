// Stands in for the maker's com.miratra.common.gui library: a view shown in a window.
package com.miratra.common.gui;

import org.eclipse.swt.widgets.Control;

public interface View {
	Control getControl();
}
