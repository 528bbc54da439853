// Stands in for the maker's com.miratra.shared.gui library: creates composites and links.
package com.miratra.shared.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;

public final class Widgets {
	private Widgets() {
	}

	public static Composite createComposite(Composite parent) {
		return new Composite(parent, SWT.NONE);
	}

	/** html may hold &lt;a href="..."&gt; tags; the listener gets their selection. */
	public static Link createLink(String html, Listener listener, Composite parent) {
		Link link = new Link(parent, SWT.NONE);
		link.setText(html);
		link.addListener(SWT.Selection, listener);
		return link;
	}
}
