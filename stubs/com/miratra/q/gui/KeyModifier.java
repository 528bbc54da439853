// Stands in for the maker's com.miratra.q.gui library: platform key modifiers (PRIMARY is Cmd on macOS, Ctrl elsewhere).
package com.miratra.q.gui;

import org.eclipse.swt.SWT;

public final class KeyModifier {
	public static final int PRIMARY = SWT.MOD1;

	private KeyModifier() {
	}
}
