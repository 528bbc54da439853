// Stands in for the maker's com.miratra.shared.gui library: runs work on the SWT display thread.
package com.miratra.shared.gui;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

public final class Dispatch {
	private static final Dispatch INSTANCE = new Dispatch();
	private Font smallFont;

	public static Dispatch getInstance() {
		return INSTANCE;
	}

	public static void checkUiThread() {
		if (Display.getDefault().getThread() != Thread.currentThread())
			throw new IllegalStateException("must be called on the UI thread");
	}

	public static void checkThread() {
		checkUiThread();
	}

	/** Runs later on the UI thread unless the context widget is disposed by then. */
	public static void invokeLater(Runnable runnable, Object context) {
		Display.getDefault().asyncExec(() -> {
			if (!(context instanceof Widget && ((Widget) context).isDisposed()))
				runnable.run();
		});
	}

	public synchronized Font getSmallFont() {
		if (smallFont == null) {
			FontData data = Display.getDefault().getSystemFont().getFontData()[0];
			data.setHeight(Math.max(6, data.getHeight() - 1));
			smallFont = new Font(Display.getDefault(), data);
		}
		return smallFont;
	}
}
