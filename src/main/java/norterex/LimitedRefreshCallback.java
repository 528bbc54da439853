package norterex;

import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class LimitedRefreshCallback extends AbstractEntrySource {
  @NotNull
  final RepoSnapshot state;
  @NotNull
  final CancelCheck monitor;
  @NotNull
  final ProcessingProgress progress;
  final Date since;
  @NotNull
  final GraphCache owner;

  private int remaining;
  private boolean sawOlderCommit;

  LimitedRefreshCallback(GraphCache own, AbstractCommitGraph graph, Object lock, RepoSnapshot state, CancelCheck monitor, ProcessingProgress progress, Date since) {
    super(graph, lock);
    this.owner = own;
    this.state = state;
    this.monitor = monitor;
    this.progress = progress;
    this.since = since;

    // Full modes are never cut short by the count. Otherwise the budget is 1000 or 1, from
    // getPriority.
    if (owner.mode == ObjectType.FULL || owner.mode == ObjectType.FULL_HISTORY) {
      this.remaining = Integer.MAX_VALUE;
    } else {
      this.remaining = owner.getPriority(this.state);
    }
  }

  @Override
  public boolean accept(@NotNull CommitEntry row, @NotNull JGitRepository repo) throws CancelledException {
    List inserted = owner.insertCommit(row, state, repo, monitor);
    // Commits skipped by the handler use no budget and never stop the load.
    if (inserted.isEmpty()) {
      return true;
    }

    --remaining;
    progress.incrementDone();

    Date date = row.getDate();
    sawOlderCommit |= date == null || since == null || date.getTime() < since.getTime();

    // Loading continues until the budget is used and a commit before `since` is seen (more commits
    // of its second may follow). With `since` null, it stops after exactly `remaining` counted
    // commits.
    return remaining > 0 || !sawOlderCommit;
  }
}
