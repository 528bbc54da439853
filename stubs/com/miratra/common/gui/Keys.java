// Stands in for the maker's com.miratra.common.gui library: key codes and modifiers for accelerators.
package com.miratra.common.gui;

import org.eclipse.swt.SWT;

public final class Keys {
	public static final int PRIMARY_MODIFIER = SWT.MOD1;
	public static final int DELETE_KEY = SWT.DEL;

	private Keys() {
	}
}
