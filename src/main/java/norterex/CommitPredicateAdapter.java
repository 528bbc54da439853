/*
 * Adapts a CommitVisitor to the ItemHandler used by CommitPlanner: the walker turns each planned
 * commit and its parents into a CommitEntry, and the visitor's answer is returned unchanged.
 */
package norterex;

import java.util.List;

class CommitPredicateAdapter implements ItemHandler {
    final CommitVisitor predicate;
    final CommitWalker owner;
    
    CommitPredicateAdapter(final CommitWalker commitWalker, final CommitVisitor predicate) {
        this.owner = commitWalker;
        this.predicate = predicate;
    }
    
    @Override
    public boolean handle(final PlanNode commit, final List parents) throws OperationException {
        final CommitEntry entry = CommitWalker.access$000(this.owner, commit, parents);
        return this.predicate.visit(entry);
    }
}
