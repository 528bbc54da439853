package norterex;

import org.eclipse.swt.widgets.Control;

/**
 * The state of a view during a session, in numbered slots (StateHandle), shown on the control it
 * is attached to.
 */
public final class SessionState {
	private final StateHandle[] handles = new StateHandle[8];
	private Control control;

	/** The handle of the slot; the same one on every call. */
	public synchronized StateHandle getHandle(int slot) {
		if (handles[slot] == null) {
			handles[slot] = new StateHandle(this);
		}
		return handles[slot];
	}

	public void attach(Control control) {
		this.control = control;
	}

	Control getControl() {
		return control;
	}

	/** Loading while any slot is. */
	synchronized boolean isLoading() {
		for (StateHandle handle : handles) {
			if (handle != null && handle.isLoading()) {
				return true;
			}
		}
		return false;
	}

	/** Copies the states of the first count slots into the target. */
	public void transferTo(SessionState target, int count) {
		for (int slot = 0; slot < count && slot < handles.length; slot++) {
			if (handles[slot] != null) {
				target.getHandle(slot).setLoadingState(handles[slot].isLoading());
			}
		}
	}
}
