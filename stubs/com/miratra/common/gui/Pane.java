// Stands in for the maker's com.miratra.common.gui library: a pane of a window.
package com.miratra.common.gui;

public interface Pane {
	void reveal();
}
