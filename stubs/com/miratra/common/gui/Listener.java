// Stands in for the maker's com.miratra.common.gui library: a listener told that a source changed.
package com.miratra.common.gui;

public interface Listener {
	void notifyChanged(Object source);
}
