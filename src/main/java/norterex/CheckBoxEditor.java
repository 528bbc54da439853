/*
 * Wraps an SWT button and forwards each user selection to every registered EditorListener. It
 * passes itself, so listeners can read the new state. The style constructor lets subclasses choose
 * another button style.
 */
package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/** A check box that reports each change of its state to its listeners. */
class CheckBoxEditor implements EditorEvent, ControlOwner {
	protected final Button button;
	/**
	 * Copy-on-write, so a listener added while others are being notified does not disturb the
	 * loop.
	 */
	private final List<EditorListener> listeners = new CopyOnWriteArrayList<>();

	CheckBoxEditor(String text, Composite parent) {
		this(SWT.CHECK, text, parent);
	}

	CheckBoxEditor(String text, InfoHint hint, Composite parent) {
		this(SWT.CHECK, text, parent);
		// Needs the button created by the chained constructor, so it runs after that constructor.
		hint.attach(button);
	}

	protected CheckBoxEditor(int style, String text, Composite parent) {
		button = new Button(parent, style);
		button.setText(text);
		button.addListener(SWT.Selection, event -> {
			for (EditorListener listener : listeners) {
				listener.editorChanged(this);
			}
		});
	}

	boolean isSelected() {
		return button.getSelection();
	}

	/**
	 * SWT sends no Selection event for programmatic changes, so listeners are not told about this
	 * one.
	 */
	void setSelected(boolean selected) {
		button.setSelection(selected);
	}

	boolean isEnabled() {
		return button.getEnabled();
	}

	void setEnabled(boolean enabled) {
		button.setEnabled(enabled);
	}

	void addListener(EditorListener listener) {
		listeners.add(listener);
	}

	/** Lets the group disable the box while the dialog works. */
	void bind(ControlGroup group) {
		group.add(button);
	}

	@Override
	public Control getControl() {
		return button;
	}
}
