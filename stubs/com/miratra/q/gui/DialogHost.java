// Stands in for the maker's com.miratra.q.gui library: where a window's dialogs are parented.
package com.miratra.q.gui;

import org.eclipse.swt.widgets.Shell;

public interface DialogHost {
	Shell getShell();
}
