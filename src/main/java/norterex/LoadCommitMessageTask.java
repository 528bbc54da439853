/*
 * Reads the HEAD commit's message and puts it into the dialog's message field by posting the
 * update to the dialog shell's display. The graph request is closed in every case; a cancellation
 * is only logged, and any other operation error is logged and shown in an error dialog.
 */
package norterex;

import com.miratra.common.gui.Dispatch;

class LoadCommitMessageTask implements Runnable {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.commit");
  final CommitDialog dialog;

  LoadCommitMessageTask(CommitDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void run() {
    try {
      final GraphRequest commitHash = dialog.serviceHub.getRefSource()
          .open(dialog.commitNode);
      try {
        final JGitRepository repository = commitHash.getRepository();

        // Load last commit
        final Commit headCommit = repository.getHeadCommit();
        if (headCommit == null) {
          // No commit yet
          return;
        }
        final CommitListing headCommits = repository.readCommit(headCommit);

        // Widgets are changed through asyncExec on the display rather than on the thread running
        // this task.
        Dispatch.asyncExec(() -> {
          dialog.messagePanel.setMessage(headCommits.getMessage());
        }, dialog.getShell().getDisplay());
      } finally {
        commitHash.close();
      }
    } catch (CancelledException e) {
      LOG.debug("Operation cancelled.");
      LOG.info(e.getMessage(), e);
    } catch (OperationException e) {
      LOG.debug(e.getMessage(), e);
      ErrorDialogs.showErrorAsync(e, false, dialog.getEdtContext());
    }
  }
}
