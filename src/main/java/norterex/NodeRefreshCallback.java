/*
 * Feeds commits walked by loadRange into the owner's current snapshot and counts progress. accept
 * aborts with CancelledException once the owner holds a different snapshot, and stops the walk
 * when the result handler rejects a newly inserted node. currentIndex reports the priority of the
 * handler's current node, computed under the owner's lock.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class NodeRefreshCallback extends AbstractEntrySource {
  @NotNull
  final RepoSnapshot state;
  @NotNull
  final CancelCheck monitor;
  @NotNull
  final ProcessingProgress progress;
  @NotNull
  final ResultHandler nodeFilter;
  @NotNull
  final NodePriority colorProvider;
  @NotNull
  final GraphCache owner;

  NodeRefreshCallback(GraphCache own, AbstractCommitGraph graph, Object lock, RepoSnapshot state, CancelCheck monitor, ProcessingProgress progress, ResultHandler nodeFilter, NodePriority colorProvider) {
    super(graph, lock);
    this.owner = own;
    this.state = state;
    this.monitor = monitor;
    this.progress = progress;
    this.nodeFilter = nodeFilter;
    this.colorProvider = colorProvider;
  }

  @Override
  public boolean accept(@NotNull CommitEntry row, @NotNull JGitRepository repo) throws CancelledException {

    // Checked under the owner's lock, because refresh swaps the snapshot while holding it.
    synchronized (owner) {
      if (owner.state != state) {
        throw new CancelledException();
      }
    }

    List inserted = owner.insertCommit(row, state, repo, monitor);
    if (inserted.size() > 0) {
      progress.incrementDone();
    }

    for (Iterator iterator = inserted.iterator(); iterator.hasNext(); ) {
      LogCommitNode node = (LogCommitNode) iterator.next();
      // The first rejected node ends the walk by returning false; nodes after it in the list are
      // not checked.
      if (!nodeFilter.matches(node)) {
        return false;
      }
    }

    return true;
  }

  @Override
  public Integer currentIndex() {
    LogCommitNode node = nodeFilter.getCurrent();
    if (node == null) {
      return null;
    }

    Integer color;
    // The priority is read under the owner's lock because insertCommit changes the node cache
    // while holding it.
    synchronized (owner) {
      color = colorProvider.getPriority(node);
    }

    return color;
  }


}
