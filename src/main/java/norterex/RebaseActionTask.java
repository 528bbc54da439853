/*
 * Callback that asks the owning prompt for its operation on the stored node and runs it through
 * the context's command runner under the rebase title.
 */
package norterex;

class RebaseActionTask extends AbstractCallback {

	final RepoNode action;
	final RebasePrompt owner;


	@SuppressWarnings("hiding")
	RebaseActionTask(RebasePrompt owner, RepoNode node) {
		super();
		this.owner = owner;
		this.action = node;
	}


	@Override
	protected void execute() {

		RebaseOperation op = owner.createOperation(action);
		owner.context.getCommandRunner().execute(op,
				new TaskTitle(RebaseText.getName()));
	}
}
