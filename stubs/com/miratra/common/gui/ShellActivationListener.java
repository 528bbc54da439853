// Stands in for the maker's com.miratra.common.gui library: told when the active shell changes.
package com.miratra.common.gui;

import org.eclipse.swt.widgets.Shell;

public interface ShellActivationListener {
	void shellActivationChanged(Shell previous, Shell current);
}
