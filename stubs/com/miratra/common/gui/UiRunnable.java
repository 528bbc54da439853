// Stands in for the maker's com.miratra.common.gui library: work that always runs on its display's thread.
package com.miratra.common.gui;

import org.eclipse.swt.widgets.Display;

public abstract class UiRunnable implements Runnable {
	private final Display display;

	protected UiRunnable(Display display) {
		this.display = display;
	}

	protected abstract void perform();

	@Override
	public void run() {
		if (display.getThread() == Thread.currentThread())
			perform();
		else
			display.asyncExec(this::perform);
	}
}
