/*
 * On dialog confirmation, reads the new author pair and runs a CherryPickOperation for the commit,
 * passing the pair's first element as the branch name and its second as the start point.
 */
package norterex;

class EditAuthorCallback extends AbstractCallback {
	final EditAuthorDialog dialog;
	final CommitNode commit;
	final EditAuthorAction action;

	EditAuthorCallback(EditAuthorAction action, EditAuthorDialog dialog, CommitNode commit) {
		this.action = action;
		this.dialog = dialog;
		this.commit = commit;
	}

	@Override
	protected void run() {
		GitRepo author = dialog.getAuthor();
		action.context.getCommandRunner()
				.execute(new CherryPickOperation(commit.getRepositoryContext().getBranchEntry(),
						commit.getCommit(), (String) author.getFirst(), (String) author.getSecond(),
						action.model, action.options, action.progress), new TaskTitle("Edit Author"));
	}
}
