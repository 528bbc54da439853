// Stands in for the maker's com.miratra.q.gui library: fires to its listeners, and forwards changes it is told about.
package com.miratra.q.gui;

public class ChangeNotifier extends ChangeListeners implements ChangeListener {
	public void addListener(ChangeListener listener) {
		add(listener);
	}

	@Override
	public void notifyChanged(Object source) {
		fire(source);
	}
}
