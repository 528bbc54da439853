// Stands in for the maker's com.miratra.q.gui library: a titled view with a tool bar above its content.
package com.miratra.q.gui;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class ViewPanel {
	private final String id;
	private final ViewPanelHost host;
	private String title;

	protected ViewPanel(String id, String title, ViewPanelHost host) {
		this.id = id;
		this.title = title;
		this.host = host;
	}

	protected abstract Control createContent(Composite parent);

	protected abstract Set getFocusControls();

	protected abstract Control createToolBar(Composite parent);

	public Control create(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		composite.setLayout(layout);
		createToolBar(composite).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		createContent(composite).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		return composite;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		host.titleChanged(this);
	}

	public boolean hasFocus() {
		for (Object control : getFocusControls()) {
			if (((Control)control).isFocusControl()) {
				return true;
			}
		}
		return false;
	}
}
