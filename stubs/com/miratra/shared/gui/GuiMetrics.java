// Stands in for the maker's com.miratra.shared.gui library: the display's scale factor.
package com.miratra.shared.gui;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public final class GuiMetrics {
	private GuiMetrics() {
	}

	/** window may be a control or any other window object; others use the default display. */
	public static int scaleFactor(Object window) {
		Display display = window instanceof Control ? ((Control) window).getDisplay() : Display.getDefault();
		return Math.max(1, Math.round(display.getDPI().x / 96f));
	}
}
