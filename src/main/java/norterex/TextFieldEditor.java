/*
 * Builds a wrapping label above a bordered text field that starts with the initial value, and
 * stores the trimmed text under the label, which serves as the settings key. apply remembers the
 * store as its target and writes to it. After that, with autoApply, each edit writes again while
 * no callback is set or the callback reports visible. createControl must run before getEditor,
 * bind or store, which all use the editor it creates.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * A labelled text field whose value is stored under its label. With auto-apply, each change is
 * also written to the settings it was last applied to, while its page is visible.
 */
public final class TextFieldEditor {
	private final String initialValue;
	private final String label;
	private final boolean autoApply;
	private TextEditor editor;
	private PageCallback callback;
	private SettingsStore target;

	public TextFieldEditor(@NotNull String initialValue, @NotNull String label, boolean autoApply) {
		this.initialValue = initialValue;
		this.label = label;
		this.autoApply = autoApply;
	}

	public @NotNull Control createControl(@NotNull Composite parent) {
		Composite composite = com.miratra.common.gui.SwtUtils.createComposite(parent);
		Label labelControl = new Label(composite, SWT.WRAP);
		labelControl.setText(label);
		editor = new TextEditor(new Text(composite, SWT.BORDER));
		editor.setText(initialValue);
		editor.getControl().addListener(SWT.Modify, e -> {
			// Nothing is written before the first apply, because target stays null until then.
			if (autoApply && target != null && (callback == null || callback.isVisible())) {
				store(target);
			}
		});
		TaskRunnerHandle layout = TaskRunnerHandle.create(composite);
		layout.addFillColumn();
		// The label goes in the current row and the field in the next one, both in column 0.
		layout.add(labelControl, layout.currentRow(), 0);
		layout.add(editor.getControl(), layout.nextRow(), 0);
		return composite;
	}

	public void setCallback(@NotNull PageCallback callback) {
		this.callback = callback;
	}

	public void setListener(@NotNull PageCallback callback) {
		setCallback(callback);
	}

	public void bind(@NotNull UiTransaction transaction) {
		transaction.add(editor.getControl());
	}

	public void setTransaction(@NotNull UiTransaction transaction) {
		bind(transaction);
	}

	public @NotNull TextEditor getEditor() {
		return editor;
	}

	public void apply(@NotNull SettingsStore settings) {
		target = settings;
		store(settings);
	}

	public void store(@NotNull SettingsStore settings) {
		// The value is trimmed, so leading and trailing spaces never reach the store.
		settings.setString(label, editor.getText().trim());
	}
}
