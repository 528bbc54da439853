// Stands in for the maker's com.miratra.common.gui library: an action shown as a menu item.
package com.miratra.common.gui;

public interface Action {
	String getText();

	boolean isActionEnabled();

	void invoke();
}
