/*
 * Walks a commit graph from the start commit through its children to find local branches that can
 * be rebased onto the target. A start commit without exactly one parent is rejected, and so is one
 * whose parent has no commit or whose parent already is the target. A later merge or fork is also
 * rejected. Each rejection logs a reason and returns an empty list. The walk stops at the
 * requested stop commit, at the first commit carrying local branches, or at the end of the line.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class RebaseCommitCollector implements GraphOperation {
  final CommitIdRef startCommit;
  final FailureLog failureLog;
  final Commit stopAt;
  final RebaseActionProvider owner;
  RebaseCommitCollector(RebaseActionProvider owner, CommitIdRef startCommit, FailureLog failureLog, Commit stopAt) {
    this.owner = owner;
    this.startCommit = startCommit;
    this.failureLog = failureLog;
    this.stopAt = stopAt;
  }

  @NotNull
  @Override
  public List<RebaseCommitRange> compute(@NotNull NodeOrder graph, @NotNull GraphNodeIndex repository) {
    return collectCommits((CommitGraph) graph, repository);
  }

  @NotNull
  public List<RebaseCommitRange> collectCommits(@NotNull CommitGraph graph,
                                                       @NotNull GraphNodeIndex repo) {
    List<CommitIdRef> parentNodes = graph.getParents(startCommit);
    // Zero parents and several parents both fail here, since only a single parent gives one base.
    if (parentNodes.size() != 1) {
      failureLog.report("Merge commit (" + CommitIdRef.computeLabel(startCommit) +
                        ") can't be rebased using Drag-and-Drop.");
      return Collections.emptyList();
    }

    // The start's parent is the base of every range returned.
    final Commit targetCommit = parentNodes.get(0).getCommit();

    // Can't rebase root node
    if (targetCommit == null) {
      failureLog.report("The root commit can't be rebased.");
      return Collections.emptyList();
    }

    if (targetCommit.equals(owner.targetCommit.getCommit())) {
      failureLog.report("Rebasing a commit onto its parent is a no-op.");
      return Collections.emptyList();
    }

    final List<RebaseCommitRange> result = new ArrayList<RebaseCommitRange>();

    CommitIdRef current = startCommit;
    int count = 1;
    for (;;) {
      parentNodes = graph.getParents(current);
      if (parentNodes.size() != 1) {
        failureLog.report("Merge commit (" + CommitIdRef.computeLabel(current) + ") can't be rebased using Drag-and-Drop.");
        return Collections.emptyList();
      }

      List<CommitIdRef> childNodes = new ArrayList<CommitIdRef>(graph.getChildren(current));
      // Children with a placeholder are dropped, so they neither count toward a fork nor become
      // the next step.
      for (Iterator<CommitIdRef> i = childNodes.iterator(); i.hasNext(); ) {
        CommitIdRef childNode = i.next();
        if (childNode.getPlaceholder() != null) {
          i.remove();
        }
      }
      // count starts at 1 and is incremented before use, so count - 1 is the number of commits
      // from start through current: the start alone gives 1, its child 2.
      count++;

      final int childrenSize = childNodes.size();
      if (childrenSize > 1) {
        failureLog.report("Fork commits (" + CommitIdRef.computeLabel(current) + ") can't be rebased -- this operation is too complex.");
        return Collections.emptyList();
      }
      // Without stopAt, every visited commit is checked for local branches; with stopAt, only that
      // commit is, and the walk ends there.
      if (stopAt == null || Objects2.equal(current.getCommit(), stopAt)) {
        List<RefEntry> refs = current.getEntries();
        boolean seenLocalBranch = false;
        for (RefEntry entry : refs) {
          Branch ref = entry.getRef();
          if (!ref.isLocal()) {
            continue;
          }
          seenLocalBranch = true;
          // A HEAD branch goes to the front; other local branches keep their order after it.
          result.add(entry.isHead() ? 0 : result.size(), new RebaseCommitRange(ref, targetCommit, count - 1));
        }

        // stop at the requested commit or at the first local branch
        if (stopAt != null || seenLocalBranch) {
          break;
        }
      }

      // Reaching the end without stopping returns whatever was collected, which is empty with no
      // failure logged.
      if (childrenSize == 0) {
        break;
      }
      current = childNodes.get(0);
    }

    return result;
  }
}
