// Stands in for the maker's com.miratra.q.gui library: creates a container whose layout the caller sets.
package com.miratra.q.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public final class R {
	private R() {
	}

	public static Composite createContainer(Composite parent) {
		return new Composite(parent, SWT.NONE);
	}
}
