// Stands in for the maker's com.miratra.q.gui library: small SWT helpers.
package com.miratra.q.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public final class GuiUtils {
	private GuiUtils() {
	}

	public static void runAsync(Runnable runnable) {
		Dispatch.asyncExec(runnable);
	}

	/** Shows the text in an information box over the active shell. */
	public static void runDialog(String text, Display display) {
		display.asyncExec(() -> {
			Shell shell = display.getActiveShell();
			MessageBox box = new MessageBox(shell != null ? shell : new Shell(display), SWT.ICON_INFORMATION | SWT.OK);
			box.setMessage(text != null ? text : "");
			box.open();
		});
	}

	/** Makes the composite report the given preferred size, whatever layout its parent uses. */
	public static void setSizeHint(Control control, Point size) {
		((Composite)control).setLayout(new Layout() {
			@Override
			protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
				return new Point(size.x, size.y);
			}

			@Override
			protected void layout(Composite composite, boolean flushCache) {
				for (Control child : composite.getChildren()) {
					child.setBounds(composite.getClientArea());
				}
			}
		});
	}

	public static void beep() {
		Dispatch.getDisplay().beep();
	}
}
