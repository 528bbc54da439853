/*
 * Closes the shell when Escape traversal reaches it; constructing a KeyHandler is enough, because
 * the constructor registers it for the shell's Traverse events.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/** Closes the Log window on Escape while it is active. */
final class KeyHandler implements Listener {
	final SelectionHandler selectionHandler;
	private final Shell shell;

	KeyHandler(SelectionHandler selectionHandler, Shell shell) {
		this.selectionHandler = selectionHandler;
		this.shell = shell;
		shell.addListener(SWT.Traverse, this);
	}

	@Override
	public void handleEvent(Event event) {
		if (event.detail == SWT.TRAVERSE_ESCAPE && !shell.isDisposed()) {
			// Cancels SWT's default handling of the Escape traversal, so only the close below acts
			// on it.
			event.doit = false;
			shell.close();
		}
	}
}
