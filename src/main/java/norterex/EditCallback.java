/*
 * Receives the commit message panel created for an edit. On the UI thread, it opens the edit
 * dialog prefilled with message.getFirst(), and the dialog's confirm action is an EditDialogAction
 * tied back to this callback.
 */
package norterex;

import com.miratra.q.gui.Dispatch;
import org.jetbrains.annotations.NotNull;

class EditCallback implements MessageListener
{
	EditCallback(EditMessageHandler owner, GitRepo message, EdtContext context, EditableCommit commit)
	{
		this.owner = owner;
		this.message = message;
		this.context = context;
		this.commit = commit;
	}

	// Variables
	final EditMessageHandler owner;
	final GitRepo message;
	final EdtContext context;
	final EditableCommit commit;

	@Override
	public void accept(@NotNull CommitMessagePanel commitMessagePanel)
	{
		Dispatch.assertUiThread();
		EditMessageDialog messageDlg = new EditMessageDialog((String) message.getFirst(), commitMessagePanel, context, owner.parentComponent);
		messageDlg.open(new EditDialogAction(this, messageDlg));
	}
}
