// Stands in for the maker's com.miratra.common.gui library: the key of the Hide View item.
package com.miratra.common.gui;

import org.eclipse.swt.SWT;

public final class HideViewSupport {
	private HideViewSupport() {
	}

	public static void configure(ActionItem item) {
		item.setAccelerator('H', SWT.MOD1 | SWT.SHIFT);
	}
}
