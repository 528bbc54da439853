/*
 * Shows a commit author's name and e-mail in two labelled SWT text fields. setAuthor may run
 * before or after createControl: earlier values become the fields' starting text, and later ones
 * go straight into the fields. getAuthor reads the fields, so createControl must have run first.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Name and e-mail fields of a commit author; onChange runs on every edit. */
public final class AuthorEditor {
	@Nullable
	private final Runnable onChange;
	private Text name;
	private Text email;
	private String initialName = "";
	private String initialEmail = "";

	public AuthorEditor(@Nullable Runnable onChange) {
		this.onChange = onChange;
	}

	@NotNull
	public Control createControl(Object context, @NotNull Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new GridLayout(2, false));
		name = field(panel, "Name:", initialName);
		email = field(panel, "E-mail:", initialEmail);
		return panel;
	}

	private Text field(Composite panel, String label, String value) {
		new Label(panel, SWT.NONE).setText(label);
		Text text = new Text(panel, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// The text is set before the Modify listener is added, so filling in the starting value
		// does not run onChange.
		text.setText(value);
		if (onChange != null) {
			text.addListener(SWT.Modify, e -> onChange.run());
		}
		return text;
	}

	public void setAuthor(@NotNull String authorName, @NotNull String authorEmail) {
		initialName = authorName;
		initialEmail = authorEmail;
		// Only name is tested because createControl assigns both fields together, so email is
		// non-null whenever name is.
		if (name != null) {
			name.setText(authorName);
			email.setText(authorEmail);
		}
	}

	/** GitRepo(name, e-mail), trimmed. */
	@NotNull
	public GitRepo getAuthor() {
		return new GitRepo(name.getText().trim(), email.getText().trim());
	}
}
