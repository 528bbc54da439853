// Stands in for the maker's com.miratra.common.gui library: creates composites, split panels, labels and tabs.
package com.miratra.common.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public final class WidgetFactory {
	private WidgetFactory() {
	}

	public static Composite createComposite(Composite parent) {
		return new Composite(parent, SWT.NONE);
	}

	public static SplitPanel createSplitPanel(Composite parent) {
		return new SplitPanel(parent, SWT.VERTICAL | SWT.SMOOTH);
	}

	public static Label createLabel(Composite parent) {
		return new Label(parent, SWT.NONE);
	}

	public static TabFolder createTabFolder(Composite parent) {
		return new TabFolder(parent, SWT.TOP);
	}

	public static Composite createTab(TabFolder folder, String title) {
		TabItem item = new TabItem(folder, SWT.NONE);
		item.setText(title);
		Composite page = new Composite(folder, SWT.NONE);
		page.setLayout(new FillLayout());
		item.setControl(page);
		return page;
	}
}
