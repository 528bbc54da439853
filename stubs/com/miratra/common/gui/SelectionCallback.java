// Stands in for the maker's com.miratra.common.gui library: told which key the user selected.
package com.miratra.common.gui;

public interface SelectionCallback {
	void onSelected(Object key);
}
