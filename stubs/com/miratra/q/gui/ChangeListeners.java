// Stands in for the maker's com.miratra.q.gui library: a list of change listeners that can be fired.
package com.miratra.q.gui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChangeListeners {
	private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

	public void add(ChangeListener listener) {
		listeners.add(listener);
	}

	public void fire(Object source) {
		for (ChangeListener listener : listeners) {
			listener.notifyChanged(source);
		}
	}
}
