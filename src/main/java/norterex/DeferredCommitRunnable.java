/*
 * Runs after the amend confirmation and finishes the commit with amend set, keeping the push flag.
 */
package norterex;

class DeferredCommitRunnable implements Runnable {
  final boolean push;
  final CommitDialog dialog;

  DeferredCommitRunnable(CommitDialog dialog, boolean push) {
    this.dialog = dialog;
    this.push = push;
  }

  @Override
  public void run() {
    dialog.finishCommit(push, true /* amend */);
  }
}
