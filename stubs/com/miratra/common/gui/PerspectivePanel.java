// Stands in for the maker's com.miratra.common.gui library: a perspective showing its default or alternative layout.
package com.miratra.common.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public abstract class PerspectivePanel<L> {
	private final Composite control;
	private final PanelContext context;
	private L layout;

	protected PerspectivePanel(Composite parent, PanelContext context) {
		control = new Composite(parent, SWT.NONE);
		control.setLayout(new FillLayout());
		this.context = context;
	}

	protected abstract L createDefaultLayout();

	protected abstract L createAlternativeLayout();

	protected void applyLayout(L layout) {
		this.layout = layout;
		control.layout(true, true);
	}

	public void initialize() {
		applyLayout(context.isAlternativeLayout() ? createAlternativeLayout() : createDefaultLayout());
	}

	public L getLayout() {
		return layout;
	}

	public Composite getControl() {
		return control;
	}
}
