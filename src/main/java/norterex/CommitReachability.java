/*
 * Precomputes, for each commit of a given set, which graph positions can be reached by walking
 * parent links from it, stored as one BitSet per commit, so isReachable becomes a lookup. The
 * three-argument create hands a ReachabilityTask to the GraphProvider, and the task calls the
 * five-argument create with the provider's node order and node index. That method maps commits to
 * nodes and sizes the bit sets from the deepest non-hidden ancestor. It then fills them in a
 * single pass over order indexes. Commits without a node keep an empty set, so nothing is
 * reachable from them.
 */
package norterex;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class CommitReachability {
    private static final Logger2 log = LoggerFactory.getLogger("norterex.log");
    private final Map reachable;
    private final GraphNodeIndex index;

    public static CommitReachability create(Set set, GraphProvider graphProvider, boolean firstParentOnly) {
        if (set == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (graphProvider == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        // The provider runs the task with its own order and index, and the task returns the result
        // of the five-argument create.
        CommitReachability result = (CommitReachability) graphProvider.accept(new ReachabilityTask(set, graphProvider, firstParentOnly));
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return result;
    }

    public static CommitReachability create(Set set, NodeOrder nodeOrder, GraphNodeIndex commitIndex2, GraphProvider graphProvider, boolean firstParentOnly) {
        if (set == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (nodeOrder == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (commitIndex2 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (graphProvider == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        HashSet startNodes = new HashSet();
        HashMap map = new HashMap();
        Iterator commitIterator = set.iterator();
        while (commitIterator.hasNext()) {
            Commit commit = (Commit) commitIterator.next();
            Assertions.checkNotNull(commit);
            GraphNode node = commitIndex2.findNode(commit, true);
            if (node != null) {
                startNodes.add(node);
            } else {
                log.debug("No node found for commit " + commit + ".");
                // A commit with no node still gets an entry, an empty BitSet, so isReachable can
                // look it up later.
                map.put(commit, new BitSet());
            }
        }
        // This is the highest order index among the start nodes and all their non-hidden
        // ancestors. It is -1 when there are no start nodes or all of them are hidden.
        int maxIndex = maxIndex(startNodes, nodeOrder);
        // Only the empty sets of commits without a node are kept here; commits whose node is
        // hidden get no entry.
        if (maxIndex == -1) {
            CommitReachability result = new CommitReachability(map, commitIndex2);
            if (result == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
            }
            return result;
        }
        // The array is indexed by order index. A slot is filled when its node is a start node or
        // becomes a reached parent, so the pass below only follows reached nodes.
        GraphNode[] nodesByIndex = new GraphNode[maxIndex + 1];
        Iterator nodeIterator = startNodes.iterator();
        while (nodeIterator.hasNext()) {
            GraphNode node = (GraphNode) nodeIterator.next();
            Commit nodeCommit = node.getCommit();
            Assertions.checkNotNull(nodeCommit);
            nodesByIndex[nodeOrder.indexOf(node)] = node;
            // Each start commit reaches at least its own index; for example, a node at index 3
            // with maxIndex 9 starts as {3}.
            BitSet bitSet = new BitSet(maxIndex + 1);
            map.put(nodeCommit, bitSet);
            bitSet.set(nodeOrder.indexOf(node));
        }
        // This is a snapshot of every set, including the empty ones, so each step can update all
        // commits that reach the current node.
        BitSet[] bitSets = (BitSet[]) map.values().toArray(new BitSet[map.values().size()]);
        // The single forward pass reaches full ancestry only when each parent's index is above its
        // child's. For example, a start at 2 with parent 5, whose parent is 8: visiting 2 sets bit
        // 5 and fills slot 5, then visiting 5 sets bit 8.
        for (int i = 0; i < nodesByIndex.length; i++) {
            GraphNode node = nodesByIndex[i];
            if (node != null) {
                Iterator parentIterator = nodeOrder.getParents(node).iterator();
                // when only first parents are followed, the loop stops after the first parent
                boolean morePending = true;
                while (parentIterator.hasNext() && morePending) {
                    GraphNode parent = (GraphNode) parentIterator.next();
                    // Hidden parents are neither marked nor filled in, so the walk does not
                    // continue through them.
                    if (!parent.isHidden()) {
                        nodesByIndex[nodeOrder.indexOf(parent)] = parent;
                        // Every commit whose set already holds the current node also gains the
                        // parent, spreading reachability to all starts that reach this node.
                        for (BitSet bitSet : bitSets) {
                            if (bitSet.get(nodeOrder.indexOf(node))) {
                                bitSet.set(nodeOrder.indexOf(parent));
                            }
                        }
                    }
                    morePending = !firstParentOnly;
                }
            }
        }
        CommitReachability result = new CommitReachability(map, commitIndex2);
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return result;
    }

    private CommitReachability(Map map, GraphNodeIndex commitIndex2) {
        this.reachable = map;
        this.index = commitIndex2;
    }

    public boolean isReachable(Commit commit, Commit commit2) {
        if (commit == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // The target is resolved to a node, and a commit with no node is never reachable.
        GraphNode node = this.index.findNode(commit2, true);
        if (node == null) {
            return false;
        }
        // The first commit must be one of the set given to create; for any other commit the map
        // holds no set.
        BitSet bitSet = (BitSet) this.reachable.get(commit);
        Assertions.checkNotNull(bitSet);
        return bitSet.get(node.getRow());
    }

    /**
     * Breadth-first walk over parents from all start nodes, visiting each node once; hidden nodes
     * are skipped and their parents are not queued.
     */
    private static int maxIndex(Collection collection, NodeOrder nodeOrder) {
        int maxIndex = -1;
        ArrayList pending = new ArrayList(collection);
        HashSet visited = new HashSet();
        while (!pending.isEmpty()) {
            GraphNode node = (GraphNode) pending.remove(0);
            if (!visited.contains(node) && !node.isHidden()) {
                visited.add(node);
                pending.addAll(nodeOrder.getParents(node));
                maxIndex = Math.max(maxIndex, nodeOrder.indexOf(node));
            }
        }
        return maxIndex;
    }
}
