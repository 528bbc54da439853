/*
 * Runs when the edit dialog is confirmed: it records the commit's hash and new message as pending
 * on the handler, then runs the handler's edit command as an undoable command.
 */
package norterex;

class EditDialogAction extends AbstractCallback
{
	EditDialogAction(EditCallback callback, EditMessageDialog dialog)
	{
		this.callback = callback;
		this.dialog = dialog;
	}

	// Variables
	final EditCallback callback;
	final EditMessageDialog dialog;

	@Override
	protected void execute()
	{
		String editedMessage = this.dialog.getMessage();
		// Recorded before the command runs; until ClearPendingEdit clears it, the next edit of
		// this commit offers this text again.
		this.callback.owner.lastFailedMessage = this.callback.commit.getHash();
		this.callback.owner.pendingMessage = new GitRepo(editedMessage, this.callback.message.getSecond());
		this.callback.owner.context.getCommandRunner().run(this.callback.owner.startEdit(this.callback.commit, editedMessage, (String) this.callback.message.getSecond(), this.callback.owner.page, new ClearPendingEdit(this)), new UndoableCommand("Edit Commit Message"));
	}
}
