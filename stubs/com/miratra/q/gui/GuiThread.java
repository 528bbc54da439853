// Stands in for the maker's com.miratra.q.gui library: the SWT display thread of the application and its event loop.
package com.miratra.q.gui;

import org.eclipse.swt.widgets.Display;

import norterex.NotifierFactory;

public final class GuiThread {
	private static final GuiThread instance = new GuiThread();
	private static volatile boolean shutdown;

	private GuiThread() {
	}

	public static GuiThread getInstance() {
		return instance;
	}

	/** The context of dialogs that belong to no window. */
	public NotifierFactory getNotifierFactory() {
		return Dispatch.getInstance().getEdtContext();
	}

	public static void asyncExec(Runnable runnable) {
		Dispatch.asyncExec(runnable);
	}

	/** Runs on the display thread and waits for it. */
	public static void syncExec(Runnable runnable) {
		if (Dispatch.isUiThread()) {
			runnable.run();
		} else {
			Dispatch.getDisplay().syncExec(runnable);
		}
	}

	/** Dispatches events until shutdown is called or the display is disposed, then disposes it. */
	public static void runEventLoop() {
		Display display = Dispatch.getDisplay();
		while (!shutdown && !display.isDisposed()) {
			try {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			} catch (RuntimeException | Error exc) {
				// An exception of an event handler is reported; the application goes on.
				Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exc);
			}
		}
		if (!display.isDisposed()) {
			display.dispose();
		}
	}

	public static void shutdown() {
		shutdown = true;
		Display display = Dispatch.getDisplay();
		if (!display.isDisposed()) {
			display.wake();
		}
	}
}
