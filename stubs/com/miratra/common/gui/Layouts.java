// Stands in for the maker's com.miratra.common.gui library: layout helpers.
package com.miratra.common.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;

public final class Layouts {
	private Layouts() {
	}

	/** Sets the minimum size through the control's grid data (the control then fills its cell). */
	public static void setMinimumSize(Control control, Point size) {
		GridData data = control.getLayoutData() instanceof GridData ? (GridData) control.getLayoutData()
				: new GridData(SWT.FILL, SWT.FILL, true, true);
		data.minimumWidth = size.x;
		data.minimumHeight = size.y;
		control.setLayoutData(data);
	}
}
