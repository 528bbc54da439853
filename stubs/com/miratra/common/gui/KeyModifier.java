// Stands in for the maker's com.miratra.common.gui library: accelerator modifiers.
package com.miratra.common.gui;

import org.eclipse.swt.SWT;

public final class KeyModifier {
	public static final int MOD1 = SWT.MOD1;

	private KeyModifier() {
	}
}
