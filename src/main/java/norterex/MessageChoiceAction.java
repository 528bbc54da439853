/*
 * Answers the question of which message to start an edit from. Either the failed run's pending
 * message or the commit's own message is passed to runEdit for the same commit.
 */
package norterex;

class MessageChoiceAction extends ChoiceAction
{

	MessageChoiceAction(EditMessageHandler owner, EditableCommit commit, EdtContext context, GitRepo message)
	{
		this.owner = owner;
		this.commit = commit;
		this.context = context;
		this.message = message;
	}

	// Variables
	final EditMessageHandler owner;
	final EditableCommit commit;
	final EdtContext context;
	final GitRepo message;

	@Override
	protected void onUseFailedMessage()
	{
		owner.runEdit(owner.pendingMessage, commit, context);
	}

	@Override
	protected void onUseCommitMessage()
	{
		owner.runEdit(message, commit, context);
	}
}
