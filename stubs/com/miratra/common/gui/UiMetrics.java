// Stands in for the maker's com.miratra.common.gui library: the display's scale factor.
package com.miratra.common.gui;

import org.eclipse.swt.widgets.Control;

public final class UiMetrics {
	private UiMetrics() {
	}

	public static int getScale(Control control) {
		return Math.max(1, Math.round(control.getDisplay().getDPI().x / 96f));
	}
}
