/*
 * Background work behind JumpToAction. It asks the model to select the target commit, verifies on
 * the UI thread that the commit really is the selected row, and then, for a CompositeCondition,
 * waits for its file and changes. The result is an EDT action: an error, a reveal warning, or a
 * done refresh. It returns null when the file path completes.
 */
package norterex;

import com.miratra.common.gui.Dispatch;

class JumpToTask implements ProgressHandle
{
  final Commit commitId;
  final JumpToAction owner;

  JumpToTask(JumpToAction action, Commit commitId) {
    owner = action;
    this.commitId = commitId;
  }

  @Override
  public EdtAction run(Progress progress, CancelCheck cancelCheck) throws ScanException {
    if (progress == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    if (cancelCheck == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    cancelCheck.setCancelable(true);
    final long startMs = System.currentTimeMillis();
    try {
      try {
        // The model may return a runnable that has to finish the selection on the UI thread. It is
        // handed to the dispatcher when present.
        Runnable delaySelect = owner.executor.startSelection(new SelectionRequest(commitId, null, SelectionMode.SET), progress, cancelCheck);

        if (delaySelect != null) {
          Dispatch.runInUi(delaySelect);
        }
      } catch (CancelledException cancelled) {
        // Cancellation surfaces as ScanException, while OperationException becomes an error dialog
        // result.
        throw new ScanException(); } catch (OperationException gitException) {
        return new JumpErrorResult(this, gitException);
      }

      // Reads the first selected row's commit id on the UI thread and compares it with the target.
      // When nothing is selected, or the row has no commit entry, the comparison is against null.
      boolean selected = Objects2.equal((Commit)Dispatch.computeInUi(() -> {
          CommitRow selectedRow = (CommitRow)owner.logView.commitsPanel.getSelectedRows().stream().findFirst().orElse(null);
          CommitEntry selectedCommitEntry = (selectedRow != null) ? selectedRow.getCommitEntry() : null;
          return (selectedCommitEntry != null) ? selectedCommitEntry.getId() : null;
      }, owner.logView), commitId);

      if (!selected) {
        return owner.createRevealTask(owner.source, "Most likely, its anchor commit " + Formatter.shortSha(commitId) + " is not reachable from the currently selected Branches.");
      }

      progress.setMessage("Selecting comment.");
      // Only a CompositeCondition carries a path to reveal. Any other source finishes here with
      // the refresh result.
      if (!(owner.source instanceof CompositeCondition)) {
        return new JumpDoneResult(this);
      }

      CompositeCondition subTask = (CompositeCondition)owner.source;
      try {
        progress.setMessage("Selecting file '" + FileNames.toDisplayPath(subTask.getPath()) + "'.");
        owner.awaitCommitInfo(subTask);

        progress.setMessage("Displaying changes for '" + FileNames.toDisplayPath(subTask.getPath()) + "'.");
        owner.awaitChanges(subTask);

        // Both waits finished in time, and no follow-up action is returned.
        return null;
      } catch (PollTimeoutException timeout) {
        return owner.createRevealTask(owner.source, timeout.getMessage());
      }
    }
    finally {
      // Pads every run, including failed and cancelled ones, to at least 300 ms. For example, a
      // run taking 120 ms sleeps 0.18 s more.
      long stopMs = System.currentTimeMillis();
      long delta = stopMs - startMs;
      if (delta < 300L)
        Sleeper.sleep((300L - delta) / 1000.0D);
    }
  }
}
