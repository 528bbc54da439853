// Stands in for the maker's com.miratra.common.gui library: told when a pane is revealed.
package com.miratra.common.gui;

public interface PaneListener {
	void paneRevealed(Pane pane);
}
