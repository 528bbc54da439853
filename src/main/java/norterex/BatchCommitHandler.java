/*
 * Hands one planned commit to both a listener and a visitor: it builds a single CommitEntry from
 * the commit and its parents, reports every CommitInfo in the batch, and returns the visitor's
 * answer.
 */
package norterex;

import java.util.List;

class BatchCommitHandler implements BatchHandler {
    final CommitWalkListener callback;
    final CommitVisitor predicate;
    final CommitWalker owner;
    
    BatchCommitHandler(final CommitWalker commitWalker, final CommitWalkListener callback, final CommitVisitor predicate) {
        this.owner = commitWalker;
        this.callback = callback;
        this.predicate = predicate;
    }
    
    @Override
    public boolean handleBatch(final PlanNode commit, final List parents, final List infos) throws OperationException {
        final CommitEntry entry = CommitWalker.access$000(this.owner, commit, parents);
        for (final CommitInfo info : (List<CommitInfo>)infos) {
            // Only the info whose id matches the built entry gets that entry; infos queued ahead
            // of it in the same batch are reported with null.
            this.callback.report(info, info.getCommitId().equals(entry.getId()) ? entry : null);
        }
        return this.predicate.visit(entry);
    }
}
