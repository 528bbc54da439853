// Stands in for the maker's com.miratra.q.gui library: a tab in a CTabFolder with a header control above its main control.
package com.miratra.q.gui;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class ViewTab {
	private final String caption;
	private final String description;
	private final TabIcon icon;

	protected ViewTab(String caption, String description, TabIcon icon) {
		this.caption = caption;
		this.description = description;
		this.icon = icon;
	}

	/** The control above the main one. */
	protected abstract Control createControl(Composite parent);

	/** The main control of the tab. */
	protected abstract Control buildControl(Composite parent);

	protected abstract Set getSelection();

	public CTabItem create(CTabFolder folder) {
		CTabItem item = new CTabItem(folder, SWT.NONE);
		item.setText(caption);
		item.setToolTipText(description);
		item.setImage(icon.getImage());
		Composite composite = new Composite(folder, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);
		createControl(composite).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		buildControl(composite).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		item.setControl(composite);
		return item;
	}
}
