// Stands in for the maker's com.miratra.shared.gui library: remembers window bounds by key.
package com.miratra.shared.gui;

import org.eclipse.swt.graphics.Rectangle;

public interface LayoutStore {
	Rectangle getBounds(String key);

	void setBounds(String key, Rectangle bounds);
}
