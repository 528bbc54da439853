package norterex;

import com.miratra.common.gui.RadioGroup;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/** A radio button of a group; selecting it deselects the others of the group. */
final class RadioEditor extends CheckBoxEditor {
	RadioEditor(String text, RadioGroup group, Composite parent) {
		super(SWT.RADIO, text, parent);
		group.add(button);
	}

	void select() {
		button.setSelection(true);
		button.notifyListeners(SWT.Selection, new Event());
	}
}
