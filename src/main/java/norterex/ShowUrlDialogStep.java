/*
 * UI-thread step for a partially configured remote. It opens RemoteUrlDialog with the partial
 * entry's URL and the repository directory, and runs UpdateRemoteAfterDialog on confirm.
 */
package norterex;

class ShowUrlDialogStep implements EdtAction {
    final PartialRemote remoteEntry;
    final RemoteEditTask task;

    ShowUrlDialogStep(RemoteEditTask task, PartialRemote entry) {
        super();
        this.task = task;
        this.remoteEntry = entry;
    }

    @Override
    public void runInEdt(EdtContext context) {
        if (context == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            RemoteUrlDialog dialog = new RemoteUrlDialog(this.remoteEntry.getUrl(), this.task.remoteNode.getDirectory(), this.task.owner.context.getEdtContext());
            // The callback keeps this step so it can reach the task's remote and node later.
            dialog.open(new UpdateRemoteAfterDialog(this, dialog));
        }
    }
}
