// Stands in for the maker's com.miratra.common.gui library: the composite a view is created in.
package com.miratra.common.gui;

import org.eclipse.swt.widgets.Composite;

public interface ViewParent {
	Composite getComposite();
}
