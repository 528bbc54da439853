package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps layout state between calls and rebuilds it only when the lane limit or strategy changes.
 */
public abstract class GraphLayout {
    private static final Logger2 log = LoggerFactory.getLogger("norterex.log.graph");
    private final RowProvider graph;
    private final LayoutSettings settings;
    private LaneLimit limit;
    private LayoutStrategy layoutKey;
    private RowBuilder rowBuilder;
    private LayoutGraph provider;
    private LaneAssigner renderer;

    private boolean active;

    protected abstract LayoutStrategy createLayout();

    /** Whether columns are compacted: freed lanes are reused at once, whatever the strategy's tolerance. */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
        this.provider = null;
    }

    public GraphLayout(RowProvider rowProvider, LayoutSettings layoutSettings) {
        if (rowProvider == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (layoutSettings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        this.graph = rowProvider;
        this.settings = layoutSettings;
    }

    /** The rows of the last layout, each with its lane and edges. */
    public List getRows() {
        return rowBuilder != null ? rowBuilder.getRows() : new ArrayList();
    }

    public List layout(Set set, GraphProvider graphProvider, LaneLimit laneLimit) {
        if (set == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (graphProvider == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (laneLimit == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        return (List) graphProvider.accept(new GraphLayoutOperation(this, set, laneLimit));
    }

    /**
     * Checks before and after laying out that every edge with a visible target has been placed,
     * and throws otherwise.
     */
    List computeLayout(NodeOrder nodeOrder, List list, LaneLimit laneLimit) {
        if (laneLimit == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        checkConsistency();
        LayoutStrategy strategy = createLayout();
        // a different limit or layout invalidates the cached layout state
        if (laneLimit != this.limit || !strategy.equals(this.layoutKey)) {
            this.provider = null;
            this.layoutKey = strategy;
            this.limit = laneLimit;
        }
        if (this.provider == null) {
            this.provider = new LayoutGraph(this.graph, nodeOrder);
            this.renderer = new LaneAssigner(this.provider, this.active ? new CompactingStrategy(strategy) : strategy, this.settings);
            // The row builder gets its own LayoutGraph, separate from the one shared with the lane
            // assigner.
            this.rowBuilder = new RowBuilder(new LayoutGraph(this.graph, nodeOrder));
        }
        applyRows(list, this.renderer, this.rowBuilder, this.provider, list);
        checkConsistency();
        List rows = this.rowBuilder.getRows();
        // A row whose node row differs from its position is only logged, not corrected.
        for (int i = 0; i < rows.size(); i++) {
            int row = ((GraphRow) rows.get(i)).getNode().getRow();
            if (i != row) {
                log.debug("Row of line " + i + " is " + row);
            }
        }
        return rows;
    }

    /**
     * Nothing is checked before the first layout has built its state.
     */
    private void checkConsistency() {
        if (this.provider == null) {
            return;
        }
        Set<GraphEdge> visibleEdges = new HashSet<>();
        for (GraphEdge edge : (Set<GraphEdge>) this.provider.getEdges()) {
            if (edge.getTarget().isVisible()) {
                visibleEdges.add(edge);
            }
        }
        Set<GraphEdge> placedEdges = new HashSet<>();
        if (this.rowBuilder != null) {
            placedEdges.addAll(this.rowBuilder.getPlacedEdges());
        }
        // Every missing edge is logged before the exception is thrown, not just the first.
        boolean missing = false;
        for (GraphEdge edge : visibleEdges) {
            if (!placedEdges.contains(edge)) {
                log.error("Not contained: " + edge);
                missing = true;
            }
        }
        if (missing) {
            throw new UnknownConflictSideException();
        }
    }

    private static void applyRows(List list, LaneAssigner laneAssigner, RowBuilder builder, LayoutGraph layoutGraph, List list2) {
        Set<GraphNode> nodeSet = new HashSet<>();
        for (GraphNode node : (List<GraphNode>) list) {
            nodeSet.add(node);
        }
        ArrayList layoutNodes = new ArrayList();
        for (GraphNode node : (List<GraphNode>) list) {
            layoutNodes.add(layoutGraph.toLayoutNode(node));
        }
        builder.setNodes(layoutNodes);
        laneAssigner.assignLanes(builder);
    }

    /** The strategy with freed lanes reused in the very row they are freed. */
    private static final class CompactingStrategy implements LayoutStrategy {
        private final LayoutStrategy strategy;

        CompactingStrategy(LayoutStrategy strategy) {
            this.strategy = strategy;
        }

        @Override
        public int getFarDistance() {
            return strategy.getFarDistance();
        }

        @Override
        public int getColumnCompactingTolerance() {
            return -1;
        }
    }
}
