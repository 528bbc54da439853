/*
 * Adapts a dialog to ProgressMonitor by passing each of the four calls straight on to that dialog.
 */
package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** Reports a dialog's checks over the dialog itself. */
final class DialogMonitor implements ProgressMonitor {
	/**
	 * Typed as EdtContext, though the constructor only accepts a BaseDialog.
	 */
	private final EdtContext dialog;

	DialogMonitor(@NotNull BaseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public Shell getShell() {
		return dialog.getShell();
	}

	@Override
	public boolean isBusy() {
		return dialog.isBusy();
	}

	@Override
	public boolean addListener(@NotNull DialogHandle listener) {
		return dialog.addListener(listener);
	}

	@Override
	public void removeListener(@NotNull DialogHandle listener) {
		dialog.removeListener(listener);
	}
}
