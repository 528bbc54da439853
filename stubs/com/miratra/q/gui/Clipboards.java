// Stands in for the maker's com.miratra.q.gui library: puts text on an SWT Clipboard.
package com.miratra.q.gui;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;

public final class Clipboards {
	private Clipboards() {
	}

	public static void setText(String text, Clipboard clipboard) {
		clipboard.setContents(new Object[]{text}, new Transfer[]{TextTransfer.getInstance()});
	}
}
