// Stands in for the maker's com.miratra.q.gui library: the frame a view is shown in.
package com.miratra.q.gui;

import org.eclipse.swt.widgets.Shell;

public interface FrameHost {
	Shell getShell();
}
