// Stands in for the maker's com.miratra.common.gui library: a two-part SWT sash form.
package com.miratra.common.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;

public class SplitPanel extends SashForm {
	private double ratio = 0.5;

	public SplitPanel(Composite parent, int style) {
		super(parent, style);
		addListener(SWT.Resize, e -> applyRatio());
	}

	/** The share of the first child, applied as soon as both children exist. */
	public void setRatio(double ratio) {
		this.ratio = ratio;
		applyRatio();
	}

	private void applyRatio() {
		if (getWeights().length == 2)
			setWeights((int) Math.round(ratio * 1000), (int) Math.round((1 - ratio) * 1000));
	}
}
