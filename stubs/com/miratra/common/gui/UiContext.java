// Stands in for the maker's com.miratra.common.gui library: remembers window bounds by key.
package com.miratra.common.gui;

import org.eclipse.swt.graphics.Rectangle;

public interface UiContext {
	Rectangle getBounds(String key);

	void setBounds(String key, Rectangle bounds);
}
