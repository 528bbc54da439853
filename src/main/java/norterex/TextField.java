/*
 * Builds a composite that holds an optional label and an SWT Text, and forwards every Modify of
 * the text to its EditorListeners. getControl returns the composite for layout, while
 * getTextControl gives the inner Text. Reads through getTextOrNull or getValue are trimmed, and a
 * blank text counts as null.
 */
package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A labelled text field that tells its listeners about every change. */
public class TextField implements InputEditor, ControlOwner {
	private final Composite panel;
	private final Text text;
	/**
	 * A copy-on-write list means each notification walks a snapshot, so listeners may be added
	 * during one.
	 */
	private final List<EditorListener> listeners = new CopyOnWriteArrayList<>();

	protected TextField(@Nullable String label, int style, @NotNull Composite parent) {
		panel = new Composite(parent, SWT.NONE);
		// The grid has two columns when a label is shown and one otherwise, with zero margins.
		final GridLayout layout = new GridLayout(label != null ? 2 : 1, false);
		layout.marginWidth = layout.marginHeight = 0;
		panel.setLayout(layout);
		if (label != null) {
			new Label(panel, SWT.NONE).setText(label + ":");
		}
		text = new Text(panel, style);
		// Multi-line fields fill their cell vertically, and single-line ones are centred.
		text.setLayoutData(new GridData(SWT.FILL, (style & SWT.MULTI) != 0 ? SWT.FILL : SWT.CENTER, true, true));
		text.addListener(SWT.Modify, e -> {
			for (EditorListener listener : listeners) {
				listener.editorChanged(this);
			}
		});
	}

	@NotNull
	public static TextField create(@NotNull String label, @NotNull Composite parent) {
		return new TextField(label, SWT.BORDER | SWT.SINGLE, parent);
	}

	@Override
	public Control getControl() {
		return panel;
	}

	@NotNull
	public Text getTextControl() {
		return text;
	}

	@NotNull
	public String getText() {
		return text.getText();
	}

	public void setText(@Nullable String value) {
		// Null is shown as an empty field.
		text.setText(value != null ? value : "");
	}

	@Override
	@Nullable
	public String getTextOrNull() {
		// Example: "  abc " gives "abc", and "   " gives null.
		final String value = text.getText().trim();
		return value.isEmpty() ? null : value;
	}

	@Nullable
	public String getValue() {
		return getTextOrNull();
	}

	public boolean isEnabled() {
		return text.isEnabled();
	}

	/** Only an editable field must be filled in. */
	public boolean isRequired() {
		return text.getEditable() && text.isEnabled();
	}

	public void focus() {
		text.setFocus();
	}

	public void selectAll() {
		text.selectAll();
		text.setFocus();
	}

	public void setWidthInChars(int chars) {
		final GC gc = new GC(text);
		// The width is the average character width rounded up, times chars. For example, 7.2 px
		// and 10 chars give 80 px. The GC is disposed right after measuring.
		final int width = chars * (int) Math.ceil(gc.getFontMetrics().getAverageCharacterWidth());
		gc.dispose();
		((GridData) text.getLayoutData()).widthHint = width;
	}

	public void addChangeListener(@NotNull EditorListener listener) {
		listeners.add(listener);
	}

	public void addListener(@NotNull EditorListener listener) {
		addChangeListener(listener);
	}
}
