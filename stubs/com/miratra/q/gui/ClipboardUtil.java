// Stands in for the maker's com.miratra.q.gui library: copies text to the system clipboard of a display.
package com.miratra.q.gui;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.widgets.Display;

public final class ClipboardUtil {
	private ClipboardUtil() {
	}

	public static void copyText(String text, Display display) {
		Clipboard clipboard = new Clipboard(display);
		try {
			Clipboards.setText(text, clipboard);
		} finally {
			clipboard.dispose();
		}
	}
}
