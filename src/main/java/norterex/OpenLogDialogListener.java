/*
 * Handles the answer to the Open Log prompt: one option starts the normal submodule update, the
 * other runs an update on the submodule directory at the commit the prompt carries.
 */
package norterex;

class OpenLogDialogListener extends ChoiceCallback {
    final OpenLogPrompt owner;

    OpenLogDialogListener(OpenLogPrompt owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected void onFirstOption() {
        this.owner.task.action.startUpdate(this.owner.task.repository, this.owner.task.entry, this.owner.task.commit);
    }

    @Override
    protected void onSecondOption() {
        // Targets the submodule directory's root with the commit read from the parent, using the
        // action's runner, listener and host.
        this.owner.task.action.updater.runUpdate(new UpdateTarget(new Keys(this.owner.file), RepoPath.ROOT), new CommitTarget(new CommitIdRef(this.owner.commit), null), this.owner.task.action.listener, this.owner.task.action.host);
    }
}
