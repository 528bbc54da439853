/*
 * Builds the rebase menu for a drag of commits onto a target. The commits are sorted; the first
 * becomes the start, and a second, if present, becomes the stop point. RebaseCommitCollector then
 * walks the graph and returns one range per local branch found. With no ranges and a logged
 * failure, a single disabled action carries the message; otherwise there is one RebaseAction per
 * range.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import com.miratra.common.gui.Action;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unchecked")
class RebaseActionProvider implements ActionProvider {
  private final List<CommitIdRef> commits;
  final CommitIdRef targetCommit;
  private final CommitRepository repoAccess;
  final ActionServices context;
  private final ActionContext window;

  public RebaseActionProvider(@NotNull List<CommitIdRef> commits,
                              @NotNull CommitIdRef targetCommit,
                              @NotNull CommitRepository repoAccess,
                              @NotNull ActionServices context,
                              @NotNull ActionContext window) {
    this.commits = commits;
    this.targetCommit = targetCommit;
    this.repoAccess = repoAccess;
    this.context = context;
    this.window = window;
  }

  @NotNull
  @Override
  public List<Action> createActions() {
    final List<CommitIdRef> sortedCommits = ListUtil.immutable(ListUtil.sorted(commits, new CommitComparator(this)));
    // get(0) throws on an empty list, so at least one commit must be given.
    final CommitIdRef startCommit = sortedCommits.get(0);
    // With exactly two commits, the later one in sort order is the stop point; with one, or three
    // or more, there is none.
    final Commit stopAt = sortedCommits.size() == 2 ? sortedCommits.get(1).getCommit() : null;

    final FailureLog failureLog = new FailureLog();
    final List<RebaseCommitRange> ranges =
        (List<RebaseCommitRange>)repoAccess.execute(new RebaseCommitCollector(this, startCommit, failureLog, stopAt));

    final String failureMessage = failureLog.getMessage();
    final List<Action> actions = new ArrayList<Action>();
    // If ranges is empty but nothing was logged, the else branch adds nothing and the returned
    // list is empty.
    if (ranges.isEmpty() && failureMessage != null) {
      actions.add(new DisabledAction("Rebase (not possible)", failureMessage));
    } else {
      final BranchEntry repository = repoAccess.getState().getBranch();
      for (RebaseCommitRange range : ranges) {
        // For example, count 3 and branch main give "Rebase 3 commits from main to ..."; count 1
        // drops the "s".
        final int count = range.count;
        actions.add(new RebaseAction(this,
            "Rebase",
            "Rebase " + count + " commit" +
            (count > 1 ? "s" : "") + " from " + range.change.getName() + " to " + CommitIdRef.computeLabel(targetCommit),
            "Rebase the commit range " + range.change.getName() + " ... " + Formatter.abbreviate(range.base) +
            " to the selected target node.",
            repository::getDirectory,
            window,
            range
        ));
      }
    }
    return actions;
  }
}
