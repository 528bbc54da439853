/*
 * Pairs a text field with a Choose button. The button's listener asks the chooser for a file,
 * starting from the field's current file, and writes the choice back into the field, so the text
 * is the only state.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.Nullable;

/** A path field with a button that opens a file chooser. */
public final class FileField {
	private final InputField field;
	private final Button button;

	private FileField(InputField field, Button button) {
		this.field = field;
		this.button = button;
	}

	public static FileField create(String label, FileChooser chooser, EdtContext parent, Composite composite) {
		InputField field = new InputField(label, composite);
		Button button = new Button(composite, SWT.PUSH);
		button.setText(Images.withEllipsis("Choose"));
		FileField fileField = new FileField(field, button);
		button.addListener(SWT.Selection, e -> {
			// A cancelled dialog returns null and leaves the field unchanged.
			File file = chooser.choose(composite.getShell(), fileField.getFile());
			if (file != null) {
				fileField.setFile(file);
			}
		});
		return fileField;
	}

	/** Null while the field is empty. */
	public @Nullable File getFile() {
		String path = field.getText().trim();
		// Surrounding blanks are trimmed, so whitespace-only text counts as empty.
		return path.isEmpty() ? null : new File(path);
	}

	public void setFile(@Nullable File file) {
		field.setText(file != null ? file.getPath() : "");
	}

	public InputField getField() {
		return field;
	}

	public Control getButton() {
		return button;
	}

	public Control getControl() {
		return field.getControl();
	}

	/**
	 * The field and its button are hidden or shown together.
	 */
	public void setVisible(boolean visible) {
		field.getControl().setVisible(visible);
		button.setVisible(visible);
	}

	public void bind(UiTransaction transaction) {
		transaction.add(field.getTextControl());
		transaction.add(button);
	}
}
