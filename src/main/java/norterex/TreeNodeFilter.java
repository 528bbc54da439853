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
    final ChangeType workingState = ((CommitEntry) fileEntry).getWorkingTreeState();
    if (workingState == ChangeType.MISSING) {
      return stagedChanges;
    } else if (workingState == ChangeType.UNTRACKED) {
      return localChanges;
    }

    final ChangeType stagingState = ((CommitEntry) fileEntry).getIndexChange();
    if (stagingState == ChangeType.removed) {
      return stagedChanges;
    }

    return true;
  }
}
