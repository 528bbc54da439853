// Stands in for the maker's com.miratra.q.gui library: a composite that holds one content control and fills its parent with it.
package com.miratra.q.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public final class ControlHolder {
	private final Composite control;

	private ControlHolder(Composite control) {
		this.control = control;
	}

	public static ControlHolder create(Composite parent) {
		Composite control = new Composite(parent, SWT.NONE);
		control.setLayout(new FillLayout());
		return new ControlHolder(control);
	}

	public Composite getContentParent() {
		return control;
	}

	public Composite getControl() {
		return control;
	}
}
