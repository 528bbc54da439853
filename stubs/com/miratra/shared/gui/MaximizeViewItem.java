// Stands in for the maker's com.miratra.shared.gui library: the key of the Maximize View item.
package com.miratra.shared.gui;

import org.eclipse.swt.SWT;

import com.miratra.common.gui.ActionItem;

public final class MaximizeViewItem {
	private MaximizeViewItem() {
	}

	public static void configure(ActionItem item) {
		item.setAccelerator('X', SWT.MOD1 | SWT.SHIFT);
	}
}
