// Stands in for the maker's com.miratra.common.gui library: a bordered frame around a pane's content.
package com.miratra.common.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public final class PaneFrame {
	private final Composite outer;
	private final Composite inner;

	private PaneFrame(Composite parent) {
		outer = new Composite(parent, SWT.BORDER);
		outer.setLayout(new FillLayout());
		inner = new Composite(outer, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = layout.marginHeight = 0;
		inner.setLayout(layout);
	}

	public static PaneFrame create(Composite parent) {
		return new PaneFrame(parent);
	}

	public Composite getOuter() {
		return outer;
	}

	public Composite getInner() {
		return inner;
	}
}
