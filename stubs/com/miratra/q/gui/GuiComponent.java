// Stands in for the maker's com.miratra.q.gui library: a component that dialogs are shown over.
package com.miratra.q.gui;

import org.eclipse.swt.widgets.Shell;

public interface GuiComponent {
	Shell getShell();
}
