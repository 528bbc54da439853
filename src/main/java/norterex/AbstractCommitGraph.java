/*
 * Defines a commit graph whose public final operations each forward to one abstract hook, so
 * callers use stable names while a subclass supplies storage, ordering and checks. It can also
 * order any node collection by row through NodeRowComparator. A static flag, read from settings,
 * switches the subclass's order checks on or off.
 */
package norterex;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractCommitGraph extends GraphLinks implements GraphNodeIndex {
    /**
     * Starts from the "log.graph.sorting.assertions" setting, default false; because it is static,
     * setAssertionsEnabled changes it for every graph instance at once.
     */
    protected static boolean assertionsEnabled = Settings2.getBoolean("log.graph.sorting.assertions", false);

    public static void setAssertionsEnabled(boolean assertionsEnabled) {
        AbstractCommitGraph.assertionsEnabled = assertionsEnabled;
    }

    protected AbstractCommitGraph() {
    }

    @Override
    @NotNull
    public final List getNodes(@NotNull Collection commits) {
        // Returns a sorted copy: nodes with a row come first, by row index, and rowless nodes
        // follow by their order value.
        List list = Lists.sorted(commits, NodeRowComparator.INSTANCE);
        if (list == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return list;
        }
    }

    @NotNull
    public abstract List getSortedNodes();

    @NotNull
    public abstract Collection getAllNodes();

    public abstract void addNode(@NotNull GraphNode node);

    public abstract void insertSorted(@NotNull GraphNode node);

    public abstract boolean isSorted(@NotNull GraphNode node);

    public abstract void linkNodes(@NotNull GraphNode node, @NotNull GraphNode other);

    public abstract int size();

    public abstract void checkOrder();

    /** A null commit gives the label-only root node, if any. */
    public final GraphNode getNode(Commit commit, boolean visibleOnly) {
        return findNode(commit, visibleOnly);
    }

    /** The visible nodes in display order. */
    public final List getNodes() {
        return getSortedNodes();
    }

    public final Collection getCommitCollection() {
        return getAllNodes();
    }

    public final int getMaxLane() {
        return size();
    }

    public final void register(GraphNode node) {
        addNode(node);
    }

    public final void link(GraphNode child, GraphNode parent) {
        linkNodes(child, parent);
    }

    public final void addVisible(GraphNode node) {
        insertSorted(node);
    }

    /** Gives true if the node was not visible before. */
    public final boolean makeVisible(GraphNode node) {
        // Checking isSorted first leaves an already visible node where it is; for example, calling
        // this twice on a fresh node gives true and then false.
        if (isSorted(node)) {
            return false;
        }
        insertSorted(node);
        return true;
    }

    public final void ensureValid() {
        checkOrder();
    }
}
