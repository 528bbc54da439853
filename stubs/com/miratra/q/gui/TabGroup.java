// Stands in for the maker's com.miratra.q.gui library: the tabs that share one selection, and which one is active.
package com.miratra.q.gui;

public final class TabGroup {
	private Tab active;

	public Tab getActive() {
		return active;
	}

	public void setActive(Tab tab) {
		active = tab;
	}
}
