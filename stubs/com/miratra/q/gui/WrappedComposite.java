// Stands in for the maker's com.miratra.q.gui library: an outer composite around a filled content composite.
package com.miratra.q.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public final class WrappedComposite {
	private final Composite composite;
	private final Composite content;

	private WrappedComposite(Composite composite, Composite content) {
		this.composite = composite;
		this.content = content;
	}

	public static WrappedComposite create(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new FillLayout());
		Composite content = new Composite(composite, SWT.NONE);
		content.setLayout(new FillLayout());
		return new WrappedComposite(composite, content);
	}

	public Composite getComposite() {
		return composite;
	}

	public Composite getContent() {
		return content;
	}
}
