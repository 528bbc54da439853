// Stands in for the maker's com.miratra.common.gui library: a pane with a tool bar row above its content.
package com.miratra.common.gui;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class AbstractPane implements Pane {
	private final String id;
	private final String description;
	private final PaneListener listener;
	private Composite control;

	protected AbstractPane(String id, String description, PaneListener listener) {
		this.id = id;
		this.description = description;
		this.listener = listener;
	}

	protected abstract Control createToolBar(Composite parent);

	protected abstract Control createContent(Composite parent);

	protected abstract Set getFocusable();

	public String getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public Control create(Composite parent) {
		control = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = layout.marginHeight = layout.verticalSpacing = 0;
		control.setLayout(layout);
		createToolBar(control).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		createContent(control).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		control.setToolTipText(description);
		return control;
	}

	@Override
	public void reveal() {
		control.setVisible(true);
		for (Object focusable : getFocusable())
			if (((Control) focusable).setFocus())
				break;
		listener.paneRevealed(this);
	}
}
