// Stands in for the maker's com.miratra.common.gui library: keeps exactly one of its buttons selected.
package com.miratra.common.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;

public class RadioGroup {
	private final List<Button> buttons = new ArrayList<>();

	public void add(Button button) {
		buttons.add(button);
		button.addListener(SWT.Selection, e -> {
			if (button.getSelection())
				for (Button other : buttons)
					if (other != button)
						other.setSelection(false);
		});
	}
}
