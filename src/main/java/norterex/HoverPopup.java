/*
 * Shows hover text in a small on-top tool shell holding a wrapping label. Subclasses supply the
 * text and the point, and the point from computeSize is used as the shell's location.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/** A small popup with the text and at the point (display coordinates) that subclasses give. */
public abstract class HoverPopup implements HoverInfo {
	private final Display display;
	private Shell shell;

	protected HoverPopup(Display display) {
		this.display = display;
	}

	protected abstract Point computeSize();

	protected abstract String getTooltipText();

	@Override
	public void show() {
		// Disposes any earlier popup first, so repeated calls leave at most one shell; a null text
		// leaves none shown.
		hide();
		String text = getTooltipText();
		if (text == null) {
			return;
		}
		shell = new Shell(display, SWT.ON_TOP | SWT.TOOL | SWT.NO_FOCUS);
		shell.setLayout(new FillLayout());
		Label label = new Label(shell, SWT.WRAP);
		label.setText(text);
		// Packing sizes the shell to the label before it is placed.
		shell.pack();
		shell.setLocation(computeSize());
		shell.setVisible(true);
	}

	@Override
	public void hide() {
		// Skips a shell that is already disposed; the field is cleared either way, so hide can be
		// called repeatedly.
		if (shell != null && !shell.isDisposed()) {
			shell.dispose();
		}
		shell = null;
	}
}
