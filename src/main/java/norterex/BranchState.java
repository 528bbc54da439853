/*
 * Holds one BranchValue and passes each select call on to the listeners, even when the value is
 * unchanged.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import com.miratra.q.gui.ChangeListener;

/**
 * A selectable value that tells its listeners about each new selection.
 */
public final class BranchState {
	private final List<ChangeListener> listeners = new ArrayList<>();
	private BranchValue value;

	public BranchValue getValue() {
		return value;
	}

	public void addListener(ChangeListener listener) {
		listeners.add(listener);
	}

	public void select(BranchValue value) {
		this.value = value;
		// Iterates a copy so a listener can add listeners while being notified without breaking
		// the loop.
		for (ChangeListener listener : new ArrayList<>(listeners)) {
			listener.notifyChanged(value);
		}
	}
}
