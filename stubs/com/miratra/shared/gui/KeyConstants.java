// Stands in for the maker's com.miratra.shared.gui library: key codes and modifiers for accelerators.
package com.miratra.shared.gui;

import org.eclipse.swt.SWT;

public final class KeyConstants {
	public static final int MENU_MODIFIER = SWT.MOD1;
	public static final int DELETE_KEY = SWT.DEL;

	private KeyConstants() {
	}
}
