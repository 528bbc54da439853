// Stands in for the maker's com.miratra.q.gui library: a panel that draws a border around its content.
package com.miratra.q.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public final class BorderPanel {
	private final Composite root;
	private final Composite content;

	private BorderPanel(Composite root, Composite content) {
		this.root = root;
		this.content = content;
	}

	public static BorderPanel create(Composite parent) {
		Composite root = new Composite(parent, SWT.NONE);
		root.setLayout(new FillLayout());
		Composite content = new Composite(root, SWT.BORDER);
		content.setLayout(new FillLayout());
		return new BorderPanel(root, content);
	}

	public Composite getRoot() {
		return root;
	}

	public Composite getContent() {
		return content;
	}
}
