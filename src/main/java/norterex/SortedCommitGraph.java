/*
 * Keeps every registered node in a commit-keyed map. Each node is either in an unsorted list, in
 * registration order, or in a sorted list where its position is its row. addNode registers a node
 * and gives it the next order number. insertSorted later moves it into the sorted list at a place
 * chosen against root nodes, then renumbers rows from that place. When enabled, checkOrder
 * verifies that the unsorted list keeps rising order values.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SortedCommitGraph extends AbstractCommitGraph {
    @NotNull
    private final Map nodesByCommit = new HashMap();
    @NotNull
    private final Set sortedSet = new HashSet();
    @NotNull
    private final List sortedNodes = new ArrayList();
    @NotNull
    private final List unsortedNodes = new ArrayList();
    /**
     * Handed to each newly registered node and only ever increased, so unsorted nodes keep rising
     * order values.
     */
    private int nextOrder = 0;

    @Override
    @NotNull
    public final List findNeighbors(@NotNull Collection collection, GraphNode node, @NotNull NodeOrder navigator) {
        List list = new ArrayList(sortedNodes);
        return list;
    }

    @Override
    @Nullable
    public final GraphNode findNode(Commit commit, boolean sortedOnly) {
        GraphNode node = (GraphNode) nodesByCommit.get(commit);
        // With sortedOnly, both a node missing from the sorted list and an unknown commit give
        // null.
        return sortedOnly && !sortedNodes.contains(node) ? null : node;
    }

    @Override
    public final List getSortedNodes() {
        List unmodifiableList = Collections.unmodifiableList(sortedNodes);
        return unmodifiableList;
    }

    @Override
    public Collection getAllNodes() {
        Collection unmodifiableCollection = Collections.unmodifiableCollection(nodesByCommit.values());
        return unmodifiableCollection;
    }

    @Override
    public final void addNode(GraphNode node) {
        GraphNode oldNode = (GraphNode) nodesByCommit.put(node.getCommit(), node);
        Assertions.isTrue(oldNode == null || oldNode == node);
        // Registering the same node again changes nothing, so it keeps its first order number.
        if (oldNode != null) {
            return;
        }
        unsortedNodes.add(node);
        node.setOrder(nextOrder++);
        checkOrder();
    }

    @Override
    public final void insertSorted(GraphNode node) {
        // Asserts that the node was already registered under its commit through addNode.
        Assertions.isTrue(nodesByCommit.put(node.getCommit(), node) == node);
        boolean added = sortedSet.add(node);
        // A node that is already sorted is neither moved nor reindexed.
        if (!added) {
            return;
        }
        int insert = findInsertIndex(node);
        unsortedNodes.remove(node);
        sortedNodes.add(insert, node);
        reindexFrom(insert);
    }

    @Override
    public boolean isSorted(GraphNode node) {
        return sortedSet.contains(node);
    }

    @Override
    public void linkNodes(GraphNode node, GraphNode node2) {
    }

    @Override
    public final int size() {
        return nodesByCommit.size();
    }

    @Override
    public final void checkOrder() {
        if (!assertionsEnabled) {
            return;
        }
        int last = -1;

        for (GraphNode node : (List<GraphNode>) unsortedNodes) {
            int order = node.getOrder();
            Assertions.isTrue(order > last);
            last = order;
        }

    }

    /**
     * Scans backwards and inserts just after the last root node (one with no tree parent) for
     * which node.compareWith gives at most 0. With sorted [A, B, C] and C matching, the result is
     * 3 (the end); if nothing matches, the result is 0 (the front).
     */
    private int findInsertIndex(GraphNode node) {
        int i;
        for (i = sortedNodes.size(); i > 0; --i) {
            GraphNode other = (GraphNode) sortedNodes.get(i - 1);
            if (other.getTreeParent() == null && node.compareWith(other) <= 0) {
                break;
            }
        }

        return i;
    }

    private void reindexFrom(int from) {
        // Inserting shifts every later node down by one, so each node from the insertion point on
        // gets its list index as its row.
        for (int i = from; i < sortedNodes.size(); ++i) {
            GraphNode node = (GraphNode) sortedNodes.get(i);
            node.setRow(i);
        }

    }
}
