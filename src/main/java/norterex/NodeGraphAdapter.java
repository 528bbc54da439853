/*
 * Serves table rows for graph nodes to a GraphAdapter consumer, building each row once through the
 * RowProvider and caching it per node. Parent lookups hand the navigator to the provider, indexes
 * come from the navigator, and row builders are read from the cached row.
 */
package norterex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class NodeGraphAdapter implements GraphAdapter {

    @NotNull
    private final RowProvider rowProvider;
    /**
     * Maps each GraphNode to its GraphTableRow. Entries are never removed, so a node keeps the
     * same row for the adapter's lifetime, and getRows sees every node requested so far.
     */
    @NotNull
    private final Map rowCache;
    @NotNull
    private final NodeNavigator navigator;

    public NodeGraphAdapter(@NotNull RowProvider rowProvider, @NotNull NodeNavigator navigator) {
        rowCache = new HashMap();
        this.rowProvider = rowProvider;
        this.navigator = navigator;
    }

    @NotNull
    public RowBuilder getRowBuilder(GraphNode node) {
        RowBuilder rowBuilder = getGraphRow(node).getBuilder();
        if (rowBuilder == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return rowBuilder;
    }

    public List getParents(GraphNode node) {
        return rowProvider.getParents(node, navigator);
    }

    @Nullable
    public Integer getIndex(GraphNode node) {
        // A node without a row gives null instead of an index, so callers must handle null.
        return node.hasNoRow() ? null : navigator.getIndex(node);
    }

    @NotNull
    public GraphTableRow getGraphRow(GraphNode node) {
        GraphTableRow graphRow = (GraphTableRow) rowCache.get(node);
        // The first request for a node builds its row from a fresh RowBuilder and stores it. Later
        // requests, including those made through getRowBuilder, reuse that same row object.
        if (graphRow == null) {
            graphRow = (GraphTableRow) rowProvider.getRow(new RowBuilder(node));
            rowCache.put(node, graphRow);
        }

        GraphTableRow result = graphRow;
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return result;
        }
    }

    public Set getRows() {
        // Returns a new HashSet copy, so rows cached later do not show up in a set that was
        // already returned.
        return new HashSet<GraphTableRow>(rowCache.values());
    }

    @Override
    public Integer getIndex(Object node) {
        return getIndex((GraphNode) node);
    }

    @Override
    public List getParents(Object node) {
        return getParents((GraphNode) node);
    }

    @Override
    public RowBuilderBase getRowBuilder(Object node) {
        RowBuilder rowBuilder = getRowBuilder((GraphNode) node);
        if (rowBuilder == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return rowBuilder;
    }
}
