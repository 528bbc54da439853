/*
 * Dialog that edits a commit author as a name and e-mail pair. The initial pair fills the editor
 * when the control is built, save replaces it with the editor's values, and getAuthor returns the
 * current pair.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.common.gui.WindowSettings;
import org.jetbrains.annotations.NotNull;

final class EditAuthorDialog extends DialogBase {

	private final AuthorEditor editor = new AuthorEditor(null);
	private GitRepo author;

	public EditAuthorDialog(GitRepo author, @NotNull EdtContext progress, WindowSettings settings) {
		super(268437616, "Edit commit author", "Enter the new commit author and its e-mail address.", null, progress);
		this.author = author;

		setTitle("Edit Author");
		getButtons().setOkText("Set Author");

		restoreBounds("editAuthor", 300, 100, settings);
	}

	@Override
	protected Control createControl(@NotNull Composite composite) {
		Control control = editor.createControl(getDialogContext(), composite);
		// A null author leaves the editor empty.
		if (author != null) {
			editor.setAuthor((String) author.getFirst(), (String) author.getSecond());
		}
		if (control == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return control;
	}

	@Override
	protected void save() {
		// The editor's values are captured before the base save, so later getAuthor calls see
		// them.
		author = editor.getAuthor();
		super.save();
	}

	public GitRepo getAuthor() {
		GitRepo author = this.author;
		// Throws if the dialog was created with a null author and never saved.
		if (author == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return author;
	}
}
