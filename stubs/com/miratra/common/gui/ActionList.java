// Stands in for the maker's com.miratra.common.gui library: a menu or tool bar that lists actions by id.
package com.miratra.common.gui;

public interface ActionList<I> {
	void addAction(I actionId);

	void addSeparator();
}
