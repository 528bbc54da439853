// Stands in for the maker's com.miratra.common.gui library: a toggle that shows or hides a content control.
package com.miratra.common.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class Expander {
	private final Button toggle;
	private final String title;
	private final ChangeListener listener;
	private Control content;

	public Expander(String title, Composite parent, ChangeListener listener) {
		this.title = title;
		this.listener = listener;
		toggle = new Button(parent, SWT.TOGGLE | SWT.FLAT);
		toggle.addListener(SWT.Selection, e -> {
			update();
			listener.notifyChanged(null);
		});
		update();
	}

	public void setContent(Control content) {
		this.content = content;
		update();
	}

	public Control getControl() {
		return toggle;
	}

	public boolean isExpanded() {
		return toggle.getSelection();
	}

	public void setExpanded(boolean expanded) {
		toggle.setSelection(expanded);
		update();
	}

	private void update() {
		toggle.setText((isExpanded() ? "\u25BE " : "\u25B8 ") + title);
		if (content == null)
			return;
		content.setVisible(isExpanded());
		if (content.getLayoutData() instanceof GridData)
			((GridData) content.getLayoutData()).exclude = !isExpanded();
		content.getParent().layout(true, true);
	}
}
