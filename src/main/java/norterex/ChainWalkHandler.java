/*
 * Handles each commit that a CommitPlanner passes on by taking the owning ParentChainCollector's
 * pending infos up to and including the one for this commit, then giving them, with the commit and
 * parents, to the batch handler.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ChainWalkHandler implements ItemHandler {
    final BatchHandler handler;
    final ParentChainCollector owner;

    ChainWalkHandler(final ParentChainCollector owner, final BatchHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public boolean handle(final PlanNode commit, final List parents) throws OperationException {
        final Commit id = ObjectIds.toCommit(commit);
        final List<CommitInfo> infos = new ArrayList<CommitInfo>();
        // If no pending info matches the id, the whole queue is taken. Example: pending [A, B, C]
        // for commit B gives the batch [A, B] and leaves [C].
        final Iterator<CommitInfo> iterator = this.owner.pending.iterator();
        while (iterator.hasNext()) {
            final CommitInfo info = iterator.next();
            infos.add(info);
            // Removing while iterating means a drained info is never handed out again, neither
            // here nor by replayTo.
            iterator.remove();
            if (info.getCommitId().equals(id)) {
                break;
            }
        }
        return this.handler.handleBatch(commit, parents, infos);
    }
}
