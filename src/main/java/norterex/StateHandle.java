package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;

/**
 * One slot of a SessionState. While loading, the attached control shows the wait cursor.
 */
public final class StateHandle {
	private final SessionState owner;
	private boolean loading;

	StateHandle(SessionState owner) {
		this.owner = owner;
	}

	public boolean isLoading() {
		return loading;
	}

	/** May be called from any thread. */
	public void setLoadingState(boolean loading) {
		this.loading = loading;
		final Control control = owner.getControl();
		if (control != null && !control.isDisposed()) {
			control.getDisplay().asyncExec(() -> {
				if (!control.isDisposed()) {
					control.setCursor(owner.isLoading() ? control.getDisplay().getSystemCursor(SWT.CURSOR_WAIT) : null);
				}
			});
		}
	}
}
