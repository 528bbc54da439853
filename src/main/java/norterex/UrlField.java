/*
 * Builds a three-column row of label, text field and browse button. Edits report to the change
 * listener, the button's directory dialog writes the chosen path into the field, and getText hands
 * back the text through StringUtils.normalize.
 */
package norterex;

import java.io.File;

import com.miratra.common.gui.ChangeListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A remote's URL: a labelled text field with a button to pick a local repository directory,
 * which starts next to the repository.
 */
final class UrlField extends ValidatedField {
	private final Composite control;
	private final Text text;

	UrlField(@NotNull String label, @Nullable ChangeListener listener, @NotNull File repoDir, @NotNull Composite parent) {
		control = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(3, false);
		// Zero margins so the row adds no inset around its widgets.
		layout.marginWidth = layout.marginHeight = 0;
		control.setLayout(layout);
		new Label(control, SWT.NONE).setText(label);
		text = new Text(control, SWT.BORDER | SWT.SINGLE);
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.widthHint = 360;
		text.setLayoutData(data);
		if (listener != null) {
			// Each edit, whether typed or set by the browse button or setText, passes this field
			// to the listener.
			text.addListener(SWT.Modify, e -> listener.notifyChanged(this));
		}
		Button browse = new Button(control, SWT.PUSH);
		browse.setText("...");
		browse.addListener(SWT.Selection, e -> {
			DirectoryDialog dialog = new DirectoryDialog(control.getShell());
			// The dialog opens in the repository's parent folder; a cancelled dialog returns null
			// and leaves the text as it was.
			dialog.setFilterPath(repoDir.getParent());
			String path = dialog.open();
			if (path != null) {
				text.setText(path);
			}
		});
	}

	@Override
	public String getText() {
		return StringUtils.normalize(text.getText());
	}

	@Override
	public void setText(String value) {
		// Null clears the field, since SWT's Text rejects a null text.
		text.setText(value != null ? value : "");
	}

	@NotNull
	@Override
	public Control getControl() {
		return control;
	}
}
