// Stands in for the maker's com.miratra.common.gui library: creates composites and image labels.
package com.miratra.common.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public final class Widgets {
	private Widgets() {
	}

	public static Composite createComposite(Composite parent) {
		return new Composite(parent, SWT.NONE);
	}

	public static Label createImageLabel(Image image, Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		label.setImage(image);
		return label;
	}
}
