/*
 * Builds a row panel with a label and two radio buttons in one RadioGroup, which keeps them
 * exclusive. This editor is the second button, and it holds a RadioEditor for the first.
 * Selecting, enabling and binding are applied to both buttons, so callers treat the pair as a
 * single checkbox whose true value means the second option.
 */
package norterex;

import com.miratra.common.gui.RadioGroup;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/** A label with two exclusive options; "selected" means the second option is chosen. */
final class ChoiceEditor extends CheckBoxEditor {
	private final RadioEditor first;

	private ChoiceEditor(Composite panel, RadioEditor first, String second) {
		super(SWT.RADIO, second, panel);
		this.first = first;
	}

	static ChoiceEditor create(String label, String first, String second, boolean selected, Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new RowLayout());
		new Label(panel, SWT.NONE).setText(label + ":");
		RadioGroup group = new RadioGroup();
		RadioEditor firstEditor = new RadioEditor(first, group, panel);
		ChoiceEditor editor = new ChoiceEditor(panel, firstEditor, second);
		group.add(editor.button);
		editor.setSelected(selected);
		// Passes a change of the first button on as a selection event of the second, so listeners
		// on this editor also hear it when the first option is picked.
		firstEditor.addListener(event -> editor.button.notifyListeners(SWT.Selection, null));
		return editor;
	}

	@Override
	void setSelected(boolean selected) {
		button.setSelection(selected);
		// The two are set together so that exactly one of them shows as chosen.
		first.setSelected(!selected);
	}

	@Override
	void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		first.setEnabled(enabled);
	}

	@Override
	void bind(ControlGroup group) {
		super.bind(group);
		first.bind(group);
	}

	@Override
	public org.eclipse.swt.widgets.Control getControl() {
		// The panel holding the label and both buttons, so layouts place the whole row.
		return button.getParent();
	}
}
