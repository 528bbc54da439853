// Stands in for the maker's com.miratra.q.gui library: moves keyboard focus to a control.
package com.miratra.q.gui;

import org.eclipse.swt.widgets.Control;

public final class FocusUtils {
	private FocusUtils() {
	}

	public static void setFocus(Control control) {
		if (!control.setFocus()) {
			control.forceFocus();
		}
	}
}
