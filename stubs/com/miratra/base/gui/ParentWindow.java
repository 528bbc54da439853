// Stands in for the maker's com.miratra.base.gui library: the window a dialog opens over.
package com.miratra.base.gui;

import org.eclipse.swt.widgets.Shell;

public interface ParentWindow {
	Shell getShell();
}
