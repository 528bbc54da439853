/*
 * Dialog that edits one commit message through a supplied CommitMessagePanel. The panel builds the
 * content, is filled with the starting message and receives the dialog's validator. On OK, the
 * panel's text becomes the result that getMessage returns.
 */
package norterex;

import com.miratra.q.gui.GuiComponent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class EditMessageDialog extends DialogBase
{
	@NotNull
	private final CommitMessagePanel messageEditor;
	private String message;

	public EditMessageDialog(String message, @NotNull CommitMessagePanel messageEditor, @NotNull EdtContext context, Object parent)
	{
		super(268437616, "Edit commit message", "Enter the new commit message.", null, context);

		this.messageEditor = messageEditor;
		this.message = message;
		setTitle("Edit Commit Message");
		getOkButton().setText("Set Message");
		setHelp("editMessage", 500, parent);
	}

	@Override
	@NotNull
	protected Control createControl(@NotNull Composite parent)
	{
		Control control = this.messageEditor.createControl(getShell(), parent);
		this.messageEditor.setMessage(this.message);
		this.messageEditor.setValidator(validator);

		return control;
	}

	@Override
	protected void onOk()
	{
		this.message = this.messageEditor.getMessage();
		// A null text from the panel keeps the dialog open, because super.onOk isn't reached.
		if (this.message == null) {
			return;
		}

		super.onOk();
	}

	@NotNull
	public String getMessage()
	{
		return this.message;
	}

}
