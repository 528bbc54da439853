package norterex;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractCommitGraph extends GraphLinks implements CommitIndex2 {
    /**
     * Static and shared by all graphs. It is read once from settings and defaults to off.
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
        // Elements are compared as GraphNode. Nodes with a row come first, ordered by row, then
        // nodes without a row, ordered by order.
        List list = Lists.sorted(commits, CommitComparator2.INSTANCE);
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
}
