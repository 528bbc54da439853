// Stands in for the maker's com.miratra.shared.gui library: window bounds kept for the running display.
package com.miratra.shared.gui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Rectangle;

public class DisplayLayoutStore implements LayoutStore {
	private final Map<String, Rectangle> bounds = new HashMap<>();

	@Override
	public synchronized Rectangle getBounds(String key) {
		return bounds.get(key);
	}

	@Override
	public synchronized void setBounds(String key, Rectangle bounds) {
		this.bounds.put(key, bounds);
	}
}
