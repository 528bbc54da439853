// Stands in for the maker's com.miratra.q.gui library: told when a panel's options or items change.
package com.miratra.q.gui;

public interface Listener {
	void changed(Object source);
}
