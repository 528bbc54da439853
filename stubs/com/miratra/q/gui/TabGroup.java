// Stands in for the maker's com.miratra.q.gui library: the tabs that share one selection, and which one is active.
package com.miratra.q.gui;

import java.util.ArrayList;
import java.util.List;

public final class TabGroup {
	private final List<Tab> tabs = new ArrayList<>();
	private Tab active;

	void add(Tab tab) {
		tabs.add(tab);
	}

	public List<Tab> getTabs() {
		return tabs;
	}

	public Tab getActive() {
		return active;
	}

	public void setActive(Tab tab) {
		active = tab;
	}
}
