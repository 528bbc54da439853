package norterex;

import java.util.ArrayList;
import java.util.List;

/** Passes each selection change on to all its listeners, in the order they were added. */
final class ListenerGroup implements Listener {
	private final List listeners;

	ListenerGroup(List listeners) {
		this.listeners = new ArrayList(listeners);
	}

	void addListener(Listener listener) {
		listeners.add(listener);
	}

	@Override
	public void selectionChanged(List nodes) {
		for (Object listener : new ArrayList(listeners)) {
			((Listener)listener).selectionChanged(nodes);
		}
	}
}
