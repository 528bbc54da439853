/*
 * Combines a text InputField and a Browse button in a margin-free two-column grid. Browse opens a
 * directory chooser that starts at the typed directory, else at the parent of the first recent
 * directory, and writes a chosen path into the field. Change listeners are attached to the text
 * control's Modify event, so they hear of edits made by typing and by browsing alike.
 */
package norterex;

import java.io.File;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;

import com.miratra.common.gui.ChangeListener;

/**
 * A directory path field with a Browse button; the recent directories are where browsing starts.
 */
public final class DirectoryField {
	private final Composite control;
	private final InputField field;
	/**
	 * Empty until setRecentDirectories is called; only the first element is ever read.
	 */
	private List<File> recentDirectories = List.of();

	DirectoryField(String label, String chooserTitle, Composite parent) {
		control = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		// Zero margins keep the field aligned with the dialog's other fields.
		layout.marginWidth = layout.marginHeight = 0;
		control.setLayout(layout);
		field = new InputField(label, control);
		field.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Button browse = new Button(control, SWT.PUSH);
		browse.setText("Browse...");
		browse.addListener(SWT.Selection, e -> {
			DirectoryDialog dialog = new DirectoryDialog(control.getShell());
			dialog.setText(chooserTitle);
			File file = getFile();
			// With an empty field and recent directories [/work/proj], browsing starts in /work;
			// with neither, the null filter path leaves the chooser at its own default.
			dialog.setFilterPath(file != null ? file.getPath() : recentDirectories.isEmpty() ? null : recentDirectories.get(0).getParent());
			String path = dialog.open();
			// The chooser returns null on cancel, which leaves the field unchanged.
			if (path != null) {
				field.setText(path);
			}
		});
	}

	public InputField getField() {
		return field;
	}

	public Control getControl() {
		return control;
	}

	/** Null when the field is empty. */
	public File getFile() {
		String text = field.getText().trim();
		// Whitespace-only text counts as empty, and surrounding spaces never reach the File.
		return text.isEmpty() ? null : new File(text);
	}

	public void setRecentDirectories(List<File> directories) {
		recentDirectories = directories;
	}

	public void addChangeListener(ChangeListener listener) {
		// The listener is given this DirectoryField as its source, not the text widget.
		field.getTextControl().addListener(SWT.Modify, e -> listener.notifyChanged(this));
	}
}
