/*
 * Queues a CommitInfo for every visited commit and forwards the visit to an internal
 * CommitPlanner. The planner's ChainWalkHandler drains the queue in batches as it hands out
 * commits, using the package-visible pending list. Infos still queued after the walk are reported
 * by replayTo with no entry.
 */
package norterex;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.jgit.lib.AnyObjectId;
import org.jetbrains.annotations.NotNull;

public final class ParentChainCollector implements SimplifiedCommitVisitor<PlanNode> {
    final List<CommitInfo> pending;
    private final CommitPlanner walker;
    
    public ParentChainCollector(final @NotNull BatchHandler callback) {
        this.pending = new LinkedList<CommitInfo>();
        this.walker = new CommitPlanner(new ChainWalkHandler(this, callback));
    }
    
    @Override
    public boolean visit(final PlanNode item, final boolean isExcluded, final PlanNode[] parents) throws OperationException {
        // Queued before forwarding, so a batch drained during this very visit can include this
        // commit's own info.
        this.pending.add(CommitInfo.fromCommit(item, parents));
        final boolean keepGoing = this.walker.visit(item, isExcluded, parents);
        // Once the chain stops, queued infos are dropped so replayTo reports none of them.
        if (!keepGoing) {
            this.pending.clear();
        }
        return keepGoing;
    }
    
    @Override
    public PlanNode createCommit(final AnyObjectId id) {
        return this.walker.createCommit(id);
    }
    
    public void replayTo(final CommitWalkListener collector) throws CancelledException {
        for (final CommitInfo info : this.pending) {
            collector.report(info, null);
        }
    }
}
