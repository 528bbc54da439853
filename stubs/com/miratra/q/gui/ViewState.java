// Stands in for the maker's com.miratra.q.gui library: remembered settings of a view, such as column widths.
package com.miratra.q.gui;

import java.util.HashMap;
import java.util.Map;

public final class ViewState {
	private final Map<String, String> values = new HashMap<>();

	public String get(String key) {
		return values.get(key);
	}

	public void put(String key, String value) {
		values.put(key, value);
	}
}
