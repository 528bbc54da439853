/*
 * Turns commit visits, which reach each commit before its parents, into handler calls that give
 * each kept commit with the kept commits it descends from. Each visit numbers the node and records
 * its unvisited parents. A kept node joins a ready queue and enters the children list of every
 * node waiting on it. A dropped node is spliced out by linking its dependents straight to its
 * parents.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.lib.AnyObjectId;

public final class CommitPlanner implements SimplifiedCommitVisitor {
    private final ItemHandler handler;
    private final List ready;
    private int sequence;

    public CommitPlanner(ItemHandler handler) {
        this.handler = handler;
        this.ready = new ArrayList();
    }

    /**
     * An allUnique value of false drops the node, which is allowed only when it has at most one
     * parent. Returns false once the handler declines a node, leaving later nodes in the queue.
     */
    public boolean visitPlan(PlanNode node, boolean allUnique, PlanNode[] parents) throws OperationException {
        node.placed = true;
        node.order = this.sequence;
        this.sequence++;
        node.firstParent = parents.length > 0 ? parents[0] : null;
        Assertions.check(allUnique || parents.length <= 1);
        for (int i = 0; i < parents.length; i++) {
            PlanNode parent = parents[i];
            Assertions.check(!parent.placed);
            // moveTo removes any earlier copy first, so no parent is listed twice and the first
            // parent stays at the front.
            moveTo(Collections.singletonList(parent), node.ancestors, i == 0);
            parent.dependents.add(node);
        }
        // Example: C, visited with parents [A, B], gets ancestors [A, B]. When A is kept, it moves
        // to the front of C's children because it is C's first parent, and a kept B is appended
        // after it. C then has no ancestors left and can be released with children [A, B].
        if (allUnique) {
            Lists.insertSorted(this.ready, node, OrderComparator.INSTANCE, false);
            for (PlanNode child : new HashSet<PlanNode>(node.dependents)) {
                Assertions.check(child.ancestors.remove(node));
                node.dependents.remove(child);
                moveTo(Collections.singletonList(node), child.children, child.firstParent == node);
            }
        } else {
            for (PlanNode parent2 : (List<PlanNode>) node.ancestors) {
                parent2.dependents.remove(node);
                parent2.dependents.addAll(node.dependents);
                if (parent2.firstParent == node) {
                    parent2.firstParent = node.firstParent;
                }
            }
            for (PlanNode child2 : (Set<PlanNode>) node.dependents) {
                int pos = child2.ancestors.indexOf(node);
                Assertions.check(pos >= 0);
                child2.ancestors.remove(pos);
                if (child2.firstParent == node) {
                    child2.firstParent = node.firstParent;
                }
                moveTo(node.ancestors, child2.ancestors, pos == 0);
            }
        }
        // The head has the lowest visit number, so while it still waits on a parent, no later node
        // is released.
        while (this.ready.size() > 0) {
            PlanNode node2 = (PlanNode) this.ready.get(0);
            if (!node2.ancestors.isEmpty()) {
                break;
            }
            this.ready.remove(0);
            List children = copyOf(node2.children);
            if (!this.handler.handle(node2, children)) {
                return false;
            }
        }
        return true;
    }

    @Override // norterex.CommitFactory
    public PlanNode createCommit(AnyObjectId id) {
        return new PlanNode(id.toObjectId());
    }

    private static List copyOf(List roots) {
        List buffer = new ArrayList();
        for (PlanNode node : (List<PlanNode>) roots) {
            buffer.add(node);
        }
        return buffer;
    }

    private static void moveTo(List source, List target, boolean toFront) {
        target.removeAll(source);
        if (toFront) {
            target.addAll(0, source);
        } else {
            target.addAll(source);
        }
    }

    @Override // norterex.SimplifiedCommitVisitor
    public boolean visit(SimplifiedCommit node, boolean allUnique, SimplifiedCommit[] parents) throws OperationException {
        return visitPlan((PlanNode) node, allUnique, (PlanNode[]) parents);
    }
}
