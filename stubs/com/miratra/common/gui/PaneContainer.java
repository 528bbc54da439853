// Stands in for the maker's com.miratra.common.gui library: panes side by side in a sash form, with stored weights.
package com.miratra.common.gui;

import java.util.Arrays;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;

public abstract class PaneContainer<L> {
	private final SashForm sash;
	private final Map<String, String> store;
	private L layout;

	protected PaneContainer(Composite parent, Map<String, String> store) {
		sash = new SashForm(parent, SWT.VERTICAL | SWT.SMOOTH);
		this.store = store;
		sash.addListener(SWT.Dispose, e -> store.put("weights", Arrays.toString(sash.getWeights())));
	}

	protected abstract L createLayout();

	protected void applyLayout(L layout) {
		this.layout = layout;
		sash.layout(true, true);
	}

	/** Applies the layout and restores the stored weights once the panes are created. */
	public void initialize() {
		applyLayout(createLayout());
		String weights = store.get("weights");
		if (weights != null && weights.length() > 2) {
			int[] values = Arrays.stream(weights.substring(1, weights.length() - 1).split(", ")).mapToInt(Integer::parseInt).toArray();
			if (values.length == sash.getWeights().length)
				sash.setWeights(values);
		}
	}

	public L getLayout() {
		return layout;
	}

	public SashForm getControl() {
		return sash;
	}
}
