/*
 * UI-thread step that opens RemotePropertiesDialog for a fully configured remote. The dialog is
 * prefilled with the URLs and background-fetch flag read by RemoteEditTask, and
 * SaveRemotePropertiesAction runs on confirm.
 */
package norterex;

class ShowPropertiesDialogStep implements EdtAction {
    final UrlBuilder oldUrl;
    /**
     * Holds the current push URL; null makes the dialog omit the push URL field.
     */
    final UrlBuilder newUrl;
    final boolean backgroundPoll;
    final RemoteEditTask task;

    ShowPropertiesDialogStep(RemoteEditTask task, UrlBuilder oldUrl, UrlBuilder newUrl, boolean backgroundPoll) {
        super();
        this.task = task;
        this.oldUrl = oldUrl;
        this.newUrl = newUrl;
        this.backgroundPoll = backgroundPoll;
    }

    @Override
    public void runInEdt(EdtContext context) {
        if (context == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            // The directory and registry come from the task and its owning action; the registry
            // decides whether the favorite notice appears.
            RemotePropertiesDialog dialog = new RemotePropertiesDialog(this.oldUrl, this.newUrl, this.backgroundPoll,
                    this.task.remoteNode.getDirectory(), this.task.owner.repositories, this.task.owner.context.getEdtContext());
            dialog.open(new SaveRemotePropertiesAction(this, dialog));
        }
    }
}
