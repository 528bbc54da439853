// Stands in for the maker's com.miratra.common.gui library: a thread-safe list of change listeners.
package com.miratra.common.gui;

import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerList {
	private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

	public void add(Listener listener) {
		listeners.addIfAbsent(listener);
	}

	public void fireChanged(Object source) {
		for (Listener listener : listeners)
			listener.notifyChanged(source);
	}
}
