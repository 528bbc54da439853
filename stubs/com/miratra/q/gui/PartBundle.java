// Stands in for the maker's com.miratra.q.gui library: the labeled parts of one form, laid out top to bottom.
package com.miratra.q.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public final class PartBundle {
	private final List<LabeledPart> parts = new ArrayList<>();

	void add(LabeledPart part) {
		parts.add(part);
	}

	public Composite createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		for (LabeledPart part : parts) {
			part.create(composite).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		}
		return composite;
	}
}
