/*
 * Exposes a window's SWT shell and whether it is disposed or minimized.
 */
package norterex;

import org.eclipse.swt.widgets.Shell;

public interface TrackedWindow {
	boolean isDisposed();

	boolean isMinimized();

	Shell getShell();
}
