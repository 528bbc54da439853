/*
 * Continues a commit-and-push once the push result arrives: it notifies branches, builds a
 * GitPusher from the push settings' repository and targets plus the result's refs, stores it on
 * the dialog, then calls startOperation.
 */
package norterex;

class CommitOperationCallback implements PushResultListener {
  final CommitDialog dialog;

  CommitOperationCallback(CommitDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onResult(PushResult pushResult) {
    final PushSelection actualSelection = dialog.pushSettings.getConfig();
    PushConfirmation.notifyBranches(pushResult, actualSelection);

    dialog.pendingOperation = new GitPusher(
        dialog.pushSettings.getRepository(),
        actualSelection.getTargets(false),
        false);
    dialog.pendingOperation.setRefs(pushResult.getRefs());

    dialog.startOperation();
  }
}
