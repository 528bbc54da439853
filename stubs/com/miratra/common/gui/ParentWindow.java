// Stands in for the maker's com.miratra.common.gui library: the window a dialog opens over.
package com.miratra.common.gui;

import org.eclipse.swt.widgets.Shell;

public interface ParentWindow {
	Shell getShell();
}
