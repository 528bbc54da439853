// Stands in for the maker's com.miratra.q.gui library: told when a model changes.
package com.miratra.q.gui;

public interface ChangeListener {
	void notifyChanged(Object source);
}
