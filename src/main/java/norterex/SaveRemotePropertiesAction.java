/*
 * Runs once the properties dialog is confirmed. It reaches the RemoteEditTask through the step and
 * passes the remote, node and name, together with the dialog's captured URL, push URL and poll
 * flag, to showEditDialog.
 */
package norterex;

class SaveRemotePropertiesAction extends AbstractCallback {
   final RemotePropertiesDialog dialog;
   final ShowPropertiesDialogStep step;

   SaveRemotePropertiesAction(ShowPropertiesDialogStep step, RemotePropertiesDialog dialog) {
      super();
      this.dialog = dialog;
      this.step = step;
   }

   @Override
   protected void execute() {
      RemoteEditTask task = this.step.task;
      task.owner.showEditDialog(task.remote, task.remoteNode, task.remoteName, this.dialog.getUrl(), this.dialog.getPushUrl(), this.dialog.isBackgroundPoll());
   }
}
