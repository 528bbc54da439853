// Stands in for the maker's com.miratra.q.gui library: a top-level window on an SWT Shell.
package com.miratra.q.gui;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class Window implements Disposable {
	private final Shell shell;

	public Window(Display display, String title) {
		shell = new Shell(display);
		shell.setText(title);
	}

	public Shell getShell() {
		return shell;
	}

	public void open() {
		shell.layout();
		shell.open();
	}

	public void close() {
		shell.close();
	}

	@Override
	public boolean isDisposed() {
		return shell.isDisposed();
	}
}
