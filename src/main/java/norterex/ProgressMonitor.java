/*
 * The factory of returns a context that already is a ProgressMonitor unchanged, so repeated calls
 * add no wrapper layers.
 */
package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The display-thread context a page or step reports through; any EdtContext serves as one.
 */
public interface ProgressMonitor extends EdtContext {
	static @NotNull ProgressMonitor of(@NotNull EdtContext context) {
		if (context instanceof ProgressMonitor)
			return (ProgressMonitor) context;
		// Every other context is wrapped, and each of the four methods forwards to it, so shell,
		// busy state and listeners stay those of the original.
		return new ProgressMonitor() {
			@Override
			public Shell getShell() {
				return context.getShell();
			}

			@Override
			public boolean isBusy() {
				return context.isBusy();
			}

			@Override
			public boolean addListener(@NotNull DialogHandle listener) {
				return context.addListener(listener);
			}

			@Override
			public void removeListener(@NotNull DialogHandle listener) {
				context.removeListener(listener);
			}
		};
	}
}
