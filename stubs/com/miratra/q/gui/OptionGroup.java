// Stands in for the maker's com.miratra.q.gui library: a titled group of check box options.
package com.miratra.q.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public final class OptionGroup {
	private final Group group;

	public OptionGroup(Composite parent, String title) {
		group = new Group(parent, SWT.NONE);
		group.setText(title);
		group.setLayout(new RowLayout(SWT.VERTICAL));
	}

	public Button addOption(String text, boolean selected, Runnable onChange) {
		Button button = new Button(group, SWT.CHECK);
		button.setText(text);
		button.setSelection(selected);
		button.addListener(SWT.Selection, event -> onChange.run());
		return button;
	}

	public Group getControl() {
		return group;
	}
}
