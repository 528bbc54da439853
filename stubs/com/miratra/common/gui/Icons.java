// Stands in for the maker's com.miratra.common.gui library: toolkit icons (blank placeholders here).
package com.miratra.common.gui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Display;

public final class Icons {
	private static final Map<String, Image> images = new HashMap<>();

	private Icons() {
	}

	/** A size of 0 means the default size of 16 pixels. */
	public static synchronized Image get(int size, IconSet icon) {
		int pixels = size > 0 ? size : 16;
		return images.computeIfAbsent(icon + "@" + pixels, key -> {
			ImageData data = new ImageData(pixels, pixels, 24, new PaletteData(0xff0000, 0xff00, 0xff));
			data.transparentPixel = 0;
			return new Image(Display.getDefault(), data);
		});
	}
}
