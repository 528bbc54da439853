// Stands in for the maker's com.miratra.common.gui library: an icon shown in table and tree cells.
package com.miratra.common.gui;

import org.eclipse.swt.graphics.Image;

public final class GuiIcon {
	private final Image image;

	public GuiIcon(Image image) {
		this.image = image;
	}

	public Image getImage() {
		return image;
	}
}
