/*
 * Wraps an SWT check box and keeps a list of Runnable listeners. Both user clicks, through the
 * Selection listener, and setSelected calls run every listener in the order it was added.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** A labelled check box of a settings page; listeners hear every change, also programmatic ones. */
public final class OptionCheckBox {
	private final Button button;
	private final List<Runnable> listeners = new ArrayList<>();

	public OptionCheckBox(@NotNull String label, @NotNull Composite parent) {
		button = new Button(parent, SWT.CHECK);
		button.setText(label);
		button.addListener(SWT.Selection, e -> fireChanged());
	}

	public @NotNull Control getControl() {
		return button;
	}

	public boolean isSelected() {
		return button.getSelection();
	}

	public void setSelected(boolean selected) {
		// SWT sends no Selection event for setSelection, so the listeners are run here; listeners
		// added later hear nothing of this call.
		button.setSelection(selected);
		fireChanged();
	}

	public void setEnabled(boolean enabled) {
		button.setEnabled(enabled);
	}

	/**
	 * Duplicates are not filtered: adding the same Runnable twice runs it twice per change.
	 */
	public void addListener(@NotNull Runnable listener) {
		listeners.add(listener);
	}

	public void apply(@NotNull UiTransaction transaction) {
		transaction.add(button);
	}

	private void fireChanged() {
		for (Runnable listener : listeners) {
			listener.run();
		}
	}
}
