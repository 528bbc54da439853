// Stands in for the maker's com.miratra.q.gui library: a titled part of a form, with a header row (title and header control) above its content.
package com.miratra.q.gui;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public abstract class LabeledPart {
	private final String name;
	private final String title;

	protected LabeledPart(String name, String title, PartBundle bundle) {
		this.name = name;
		this.title = title;
		bundle.add(this);
	}

	protected abstract Control createHeaderControl(Composite parent);

	protected abstract Control createContentControl(Composite parent);

	/** The controls that take the focus for this part. */
	protected abstract Set getControls();

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	Control create(Composite parent) {
		Composite part = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		part.setLayout(layout);
		new Label(part, SWT.NONE).setText(title);
		createHeaderControl(part).setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		createContentControl(part).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		return part;
	}

	public boolean hasFocus() {
		for (Object control : getControls()) {
			if (((Control)control).isFocusControl()) {
				return true;
			}
		}
		return false;
	}
}
