// Stands in for the maker's com.miratra.toolkit.gui library: told which object the user selected.
package com.miratra.toolkit.gui;

public interface SelectionHandler {
	void select(Object object);
}
