// Stands in for the maker's com.miratra.common.gui library: font metrics of a control.
package com.miratra.common.gui;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Control;

public final class Metrics {
	private Metrics() {
	}

	public static int getCharWidth(Control control) {
		GC gc = new GC(control);
		try {
			return (int) Math.ceil(gc.getFontMetrics().getAverageCharacterWidth());
		}
		finally {
			gc.dispose();
		}
	}
}
