// Stands in for the maker's com.miratra.q.gui library: an image strip cut into a grid of equally sized icons.
package com.miratra.q.gui;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

public final class ImageSet {
	private final int columns;
	private final int rows;
	private final Image image;
	private final Image[] icons;

	public ImageSet(int columns, int rows, Image image) {
		this.columns = columns;
		this.rows = rows;
		this.image = image;
		this.icons = new Image[columns * rows];
	}

	public synchronized Image getImage(int column, int row) {
		int index = row * columns + column;
		if (icons[index] == null) {
			Rectangle bounds = image.getBounds();
			int width = bounds.width / columns;
			int height = bounds.height / rows;
			Image icon = new Image(image.getDevice(), width, height);
			GC gc = new GC(icon);
			gc.drawImage(image, column * width, row * height, width, height, 0, 0, width, height);
			gc.dispose();
			icons[index] = icon;
		}
		return icons[index];
	}
}
