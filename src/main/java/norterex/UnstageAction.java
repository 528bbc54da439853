/*
 * Change action that unstages selected files. An empty selection shows a message and stops.
 * Otherwise it builds an UnstageTask from the texts, the owner's operations and a fixed key, and
 * sets a callback that performs the unstage.
 */
package norterex;

class UnstageAction extends ChangeAction {
	final UnstageHost owner;

	UnstageAction(UnstageHost owner, ChangeFilter changeFilter, RepoInfo repoInfo, RefreshOptions refreshOptions) {
		super(changeFilter, repoInfo, refreshOptions);
		this.owner = owner;
	}

	@Override
	protected void perform(ChangeSelection selection) {
		if (selection == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		if (selection.isEmpty()) {
			Messages.showMessage(Texts.getTitle(), UnstageTexts.getNoFilesMessage(), UnstageTexts.getNoStagedMessage(), false, owner.site.getEdtContext());
			return;
		}

		UnstageTask task = new UnstageTask(
				Texts.getTitle(),
				UnstageTexts.getRevertDescription(),
				UnstageTexts.getSelectDescription(),
				UnstageTexts.getActionName(),
				selection,
				owner.operations,
				"git.unstage",
				ActionIcons.getUnstageIcon(),
				owner.site.getEdtContext());
		// The callback holds the task and reads the task's selection when it runs, not the
		// selection passed in here.
		task.setCallback(new UnstageCallback(this, task));
	}
}
