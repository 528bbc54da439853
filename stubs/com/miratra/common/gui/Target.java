// Stands in for the maker's com.miratra.common.gui library: something shown with an image.
package com.miratra.common.gui;

import org.eclipse.swt.graphics.Image;

public interface Target {
	Image getImage();
}
