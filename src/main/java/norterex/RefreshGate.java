package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Fired when a view's data has been reloaded; tells the registered listeners. */
final class RefreshGate {
	private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

	void addListener(Runnable listener) {
		listeners.add(listener);
	}

	void fire() {
		for (Runnable listener : listeners) {
			listener.run();
		}
	}
}
