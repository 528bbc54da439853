/*
 * Wraps an SWT Text and passes each of its Modify events on to the registered EditorListeners,
 * giving this editor as the changed one.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/** A text input that tells its listeners of each change. */
public final class TextEditor implements EditorEvent {
	private final Text text;
	private final List<EditorListener> listeners = new ArrayList<>();

	TextEditor(@NotNull Text text) {
		this.text = text;
		text.addListener(SWT.Modify, e -> {
			// The loop walks a copy, so a listener can add listeners while it is being notified.
			for (EditorListener listener : new ArrayList<>(listeners)) {
				listener.editorChanged(this);
			}
		});
	}

	public void addListener(@NotNull EditorListener listener) {
		listeners.add(listener);
		// A new listener is notified once straight away, so it sees the current text without
		// waiting for an edit.
		listener.editorChanged(this);
	}

	public @NotNull String getText() {
		return text.getText();
	}

	public void setText(@NotNull String value) {
		text.setText(value);
	}

	public @NotNull Text getControl() {
		return text;
	}
}
