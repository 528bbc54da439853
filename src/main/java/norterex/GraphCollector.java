/*
 * Receives each commit entry of the graph walk. It creates or looks up the entry's node, marks it
 * visited, stores its listing, links its parents and pushes flags to them, updating the owner's
 * visitCount and cycleWeight. The walk ends once limit nodes carrying every flag in filter have
 * been seen.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class GraphCollector implements CommitVisitor {

    private final List pending;
    private int accepted;
    final CommitGraph owner;
    final FlagSet filter;
    final int limit;

    GraphCollector(CommitGraph commitgraph, FlagSet flagset, int i) {
        owner = commitgraph;
        filter = flagset;
        limit = i;
        pending = new ArrayList();
    }

    @Override
    public boolean accept(CommitEntry entry) {
        ++owner.visitCount;
        pending.add(entry);
        GraphNode node = owner.getOrCreateNode(entry.getCommit());
        node.visited = true;
        node.ref = entry.getListing();
        if(node.flags.containsAll(filter)) {
            ++accepted;
        }

        // Stopping skips linking this entry's parents. Example: with limit 2, the second entry
        // whose node holds all filter flags ends the walk; with limit 0, the first entry does.
        if(accepted >= limit) {
            return false;
        } else {
            Iterator parentIterator = entry.getParents().iterator();

            while(parentIterator.hasNext()) {
                Commit element = (Commit)parentIterator.next();
                node.linkParent(owner.getOrCreateNode(element), pending);
            }

            owner.cycleWeight += CommitGraph.countReachable(node);
            return true;
        }
    }
}
