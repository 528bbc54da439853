/*
 * Runs once the rename dialog is confirmed. It reads the entered name and submits a
 * RenameRemoteTask under the rename title; that task gets this callback, which holds the owning
 * action, the remote node and the old name.
 */
package norterex;

class ApplyRenameAction extends AbstractCallback {
   final NameDialog dialog;
   final RepoNode remoteNode;
   final String oldName;
   final RenameRemoteAction owner;

   ApplyRenameAction(RenameRemoteAction owner, NameDialog dialog, RepoNode remoteNode, String oldName) {
      super();
      this.owner = owner;
      this.dialog = dialog;
      this.remoteNode = remoteNode;
      this.oldName = oldName;
   }

   @Override
   protected void execute() {
      String newName = this.dialog.getValue();
      this.owner.context.getCommandRunner().execute(new RenameRemoteTask(this, newName), new TaskTitle(RemoteTexts.getRenameTitle()));
   }
}
