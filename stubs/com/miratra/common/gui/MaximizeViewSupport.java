// Stands in for the maker's com.miratra.common.gui library: the key of the Maximize View item.
package com.miratra.common.gui;

import org.eclipse.swt.SWT;

public final class MaximizeViewSupport {
	private MaximizeViewSupport() {
	}

	public static void configure(ActionItem item) {
		item.setAccelerator('X', SWT.MOD1 | SWT.SHIFT);
	}
}
