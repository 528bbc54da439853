/*
 * Counts each commit the walk loads and tells the snapshot's ref index whether that commit is
 * shown, a non-null node meaning shown, so refs of hidden commits move on to a parent.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RefreshLoadListener implements CommitWalkListener {
  @NotNull
  final RepoSnapshot state;
  @NotNull
  final ProcessingProgress progress;
  @NotNull
  final GraphCache owner;

  RefreshLoadListener(GraphCache own, ProcessingProgress progress, RepoSnapshot state) {
    this.owner = own;
    this.progress = progress;
    this.state = state;
  }

  @Override
  public void onCommitLoaded(@NotNull CommitInfo info, CommitEntry node) {
    progress.incrementTotal();
    state.refIndex.update(info, node != null);
  }
}
