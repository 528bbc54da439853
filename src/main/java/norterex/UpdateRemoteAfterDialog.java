/*
 * Runs once the URL dialog is confirmed. It passes the task's remote and node, together with the
 * entered URL text, to showRemoteProperties for verification and storing.
 */
package norterex;

class UpdateRemoteAfterDialog extends AbstractCallback {
   final RemoteUrlDialog dialog;
   final ShowUrlDialogStep step;

   UpdateRemoteAfterDialog(ShowUrlDialogStep step, RemoteUrlDialog dialog) {
      super();
      this.step = step;
      this.dialog = dialog;
   }

   @Override
   protected void execute() {
      this.step.task.owner.showRemoteProperties(this.step.task.remote, this.step.task.remoteNode, this.dialog.getUrl());
   }
}
