package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** Helpers for a ProgressMonitor. */
public final class ProgressMonitors {
	private ProgressMonitors() {
	}

	/** Completes the request of the monitor: its window comes to the front. */
	public static void done(@NotNull ProgressMonitor monitor) {
		Shell shell = monitor.getShell();
		if (shell != null && !shell.isDisposed()) {
			shell.forceActive();
		}
	}
}
