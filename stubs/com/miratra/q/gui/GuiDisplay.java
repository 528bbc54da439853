// Stands in for the maker's com.miratra.q.gui library: the SWT display that a server's UI work runs on.
package com.miratra.q.gui;

import org.eclipse.swt.widgets.Display;

public final class GuiDisplay {
	private final Display display;

	public GuiDisplay(Display display) {
		this.display = display;
	}

	public Display getDisplay() {
		return display;
	}

	public void asyncExec(Runnable runnable) {
		display.asyncExec(runnable);
	}
}
