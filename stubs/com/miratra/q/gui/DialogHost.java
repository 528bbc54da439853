// Stands in for the maker's com.miratra.q.gui library: where a window's dialogs are parented.
package com.miratra.q.gui;

import org.eclipse.swt.widgets.Shell;

public interface DialogHost {
	Shell getShell();

	/** The window kept under the key (a view's own window state, e.g. "git.log.files"). */
	Window getFilter(String key);
}
