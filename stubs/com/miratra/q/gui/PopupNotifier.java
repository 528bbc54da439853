// Stands in for the maker's com.miratra.q.gui library: shows a short message in a small popup at the mouse pointer.
package com.miratra.q.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public final class PopupNotifier {
	private Shell popup;

	/**
	 * Replaces any popup still open. It closes on a click, when it loses the focus, or after
	 * timeoutSeconds (0 keeps it open); onClose runs once it is gone.
	 */
	public void show(String message, int timeoutSeconds, boolean beep, Shell parent, Runnable onClose) {
		if (popup != null && !popup.isDisposed()) {
			popup.dispose();
		}
		Shell shell = new Shell(parent, SWT.ON_TOP | SWT.TOOL);
		shell.setLayout(new FillLayout());
		Label label = new Label(shell, SWT.WRAP);
		label.setText(message);
		label.addListener(SWT.MouseDown, event -> shell.dispose());
		shell.addListener(SWT.Deactivate, event -> shell.dispose());
		shell.addListener(SWT.Dispose, event -> onClose.run());
		shell.pack();
		shell.setLocation(shell.getDisplay().getCursorLocation());
		shell.open();
		if (beep) {
			shell.getDisplay().beep();
		}
		if (timeoutSeconds > 0) {
			shell.getDisplay().timerExec(timeoutSeconds * 1000, () -> {
				if (!shell.isDisposed()) {
					shell.dispose();
				}
			});
		}
		popup = shell;
	}
}
