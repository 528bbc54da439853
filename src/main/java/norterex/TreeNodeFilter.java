package norterex;

import org.jetbrains.annotations.NotNull;

class TreeNodeFilter implements EntryFilter {
  final boolean stagedChanges;
  final boolean localChanges;
  final CommitDialog dialog;

  TreeNodeFilter(CommitDialog dialog, boolean stagedChanges, boolean localChanges) {
    this.dialog = dialog;
    this.stagedChanges = stagedChanges;
    this.localChanges = localChanges;
  }

  @Override
  public boolean accept(@NotNull FileEntry fileEntry) {
    // The working-tree state is checked first, so missing or untracked entries are judged by it
    // regardless of their index change. Missing and index-deleted entries follow the first flag,
    // untracked ones the second, and all others are accepted.
    final WorkingTreeState workingState = ((CommitEntry) fileEntry).getWorkingTreeState();
    if (workingState == WorkingTreeState.MISSING) {
      return stagedChanges;
    } else if (workingState == WorkingTreeState.UNTRACKED) {
      return localChanges;
    }

    final IndexChange stagingState = ((CommitEntry) fileEntry).getIndexChange();
    if (stagingState == IndexChange.DELETED) {
      return stagedChanges;
    }

    return true;
  }
}
