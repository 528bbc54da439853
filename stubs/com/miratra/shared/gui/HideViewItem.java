// Stands in for the maker's com.miratra.shared.gui library: the key of the Hide View item.
package com.miratra.shared.gui;

import org.eclipse.swt.SWT;

import com.miratra.common.gui.ActionItem;

public final class HideViewItem {
	private HideViewItem() {
	}

	public static void configure(ActionItem item) {
		item.setAccelerator('H', SWT.MOD1 | SWT.SHIFT);
	}
}
