/*
 * Filters the commit dialog's tree entries: missing files and index removals show only when
 * stagedChanges is set, untracked files only when localChanges is set, and all others always show.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class TreeNodeFilter implements FileTree.Filter {
  final boolean stagedChanges;
  final boolean localChanges;
  final CommitDialog dialog;

  TreeNodeFilter(CommitDialog dialog, boolean stagedChanges, boolean localChanges) {
    this.dialog = dialog;
    this.stagedChanges = stagedChanges;
    this.localChanges = localChanges;
  }

  @Override
  public boolean accept(@NotNull FileTree.Entry fileEntry) {
    final ChangeType workingState = fileEntry.getWorkingTreeState();
    // The working-tree state is tested first, so a missing or untracked file never reaches the
    // index check.
    if (workingState == ChangeType.MISSING) {
      return stagedChanges;
    } else if (workingState == ChangeType.UNTRACKED) {
      return localChanges;
    }

    final ChangeType stagingState = fileEntry.getIndexChange();
    if (stagingState == ChangeType.removed) {
      return stagedChanges;
    }

    return true;
  }
}
