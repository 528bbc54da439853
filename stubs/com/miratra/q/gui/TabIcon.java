// Stands in for the maker's com.miratra.q.gui library: the image shown on a view tab.
package com.miratra.q.gui;

import org.eclipse.swt.graphics.Image;

public final class TabIcon {
	private final Image image;

	public TabIcon(Image image) {
		this.image = image;
	}

	public Image getImage() {
		return image;
	}
}
