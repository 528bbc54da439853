// Stands in for the maker's com.miratra.q.gui library: the icon of a tree node.
package com.miratra.q.gui;

import org.eclipse.swt.graphics.Image;

public final class NodeIcon {
	private final Image image;

	public NodeIcon(Image image) {
		this.image = image;
	}

	public Image getImage() {
		return image;
	}
}
