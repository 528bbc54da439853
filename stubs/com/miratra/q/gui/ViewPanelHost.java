// Stands in for the maker's com.miratra.q.gui library: the frame that shows view panels and their titles.
package com.miratra.q.gui;

public interface ViewPanelHost {
	void titleChanged(ViewPanel panel);
}
