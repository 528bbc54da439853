/*
 * Lays out the commit graph into rows with lanes. layout submits a GraphLayoutOperation to the
 * GraphProvider, which calls back computeLayout with the provider's node order and the nodes to
 * show. computeLayout keeps a LayoutGraph, a LaneAssigner and a RowBuilder between calls. It
 * rebuilds them when the row count, the lane limit, the strategy from createLayout or the
 * compacting flag changes. It can cluster nodes by branch, then assigns lanes and checks that
 * every edge to a visible node was placed; getRows returns the rows of the last run.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class GraphLayout {
    private static final Logger2 log = LoggerFactory.getLogger("norterex.log.graph");
    private final RowProvider graph;
    private final LayoutSettings settings;
    private LaneLimit limit;
    private LayoutStrategy layoutKey;
    private RowBuilder rowBuilder;
    /**
     * Null means the cached layout state must be rebuilt on the next computeLayout; setActive and
     * the checks in computeLayout clear it.
     */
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
        // Clearing the cached graph makes the next layout rebuild the LaneAssigner with or without
        // CompactingStrategy.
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
        // Before the first layout this returns a new empty list.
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
        // The provider calls back computeLayout through the operation, and that method's list is
        // returned as is.
        return (List) graphProvider.accept(new GraphLayoutOperation(this, set, laneLimit));
    }

    List computeLayout(NodeOrder nodeOrder, List list, LaneLimit laneLimit) {
        if (laneLimit == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        // Other rows than last time (e.g. a continued log loaded older commits) need the layout state built anew.
        if (this.rowBuilder != null && this.rowBuilder.getRows().size() != list.size()) {
            this.provider = null;
        }
        // This checks the state left by the previous layout before it may be rebuilt.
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
            // With compacting on, the strategy is wrapped, so its tolerance is replaced while its
            // far distance is kept.
            this.renderer = new LaneAssigner(this.provider, this.active ? new CompactingStrategy(strategy) : strategy, this.settings);
            this.rowBuilder = new RowBuilder(new LayoutGraph(this.graph, nodeOrder));
        }
        // Clustering reorders the nodes before lanes are assigned; the default isClustered keeps
        // the given order.
        if (isClustered()) {
            list = cluster(list, this.graph, nodeOrder);
        }
        applyRows(list, this.renderer, this.rowBuilder, this.provider, list);
        // Checked again after lanes are assigned, so a visible edge the new rows miss throws here.
        checkConsistency();
        List rows = this.rowBuilder.getRows();
        // A line whose position differs from its node's row is logged, not corrected.
        for (int i = 0; i < rows.size(); i++) {
            int row = ((GraphRow) rows.get(i)).getNode().getRow();
            if (i != row) {
                log.debug("Row of line " + i + " is " + row);
            }
        }
        return rows;
    }

    /** Whether the rows keep the commits of a branch together (View > Cluster Commits by Branch). */
    protected boolean isClustered() {
        return false;
    }

    /**
     * The nodes (children before parents) reordered so that a node's first parent follows it as
     * soon as all the parent's children are placed: each branch's commits stay together.
     */
    static List cluster(List nodes, RowProvider graph, NodeOrder nodeOrder) {
        // waiting counts, for each given node, how many given nodes list it as a parent and are
        // not yet placed; parents outside the list are never counted.
        Map<GraphNode, Integer> waiting = new HashMap<>();
        for (GraphNode node : (List<GraphNode>) nodes) {
            waiting.putIfAbsent(node, 0);
        }
        for (GraphNode node : (List<GraphNode>) nodes) {
            for (GraphNode parent : (List<GraphNode>) graph.getParents(node, nodeOrder)) {
                waiting.computeIfPresent(parent, (key, count) -> count + 1);
            }
        }
        List result = new ArrayList(nodes.size());
        Set placed = new HashSet();
        for (GraphNode start : (List<GraphNode>) nodes) {
            GraphNode node = start;
            // Readiness is tested before placed.add, so a node still waiting is not marked placed
            // and can be taken up later from another chain. For example, with A→C, B→D and C→D in
            // the order A, B, C, D, C starts at 1 and D at 2. The chain from A places A and C and
            // stops at D, whose count is 1. The chain from B then places B and D, giving A, C, B,
            // D.
            while (node != null && waiting.get(node) == 0 && placed.add(node)) {
                result.add(node);
                GraphNode next = null;
                for (GraphNode parent : (List<GraphNode>) graph.getParents(node, nodeOrder)) {
                    // Every parent's count drops once its child is placed, but only the first
                    // parent is followed next, and only if it is in the list.
                    if (waiting.computeIfPresent(parent, (key, count) -> count - 1) != null && next == null && parent == graph.getParents(node, nodeOrder).get(0)) {
                        next = parent;
                    }
                }
                node = next;
            }
        }
        // Nodes whose children were not all given (an order that is not topological) keep their order at the end.
        for (GraphNode node : (List<GraphNode>) nodes) {
            if (placed.add(node)) {
                result.add(node);
            }
        }
        return result;
    }

    private void checkConsistency() {
        // There is nothing to check before the first layout or right after the cache is cleared.
        if (this.provider == null) {
            return;
        }
        Set<GraphEdge> visibleEdges = new HashSet<>();
        // Each edge whose target is visible must appear among the row builder's placed edges.
        for (GraphEdge edge : (Set<GraphEdge>) this.provider.getEdges()) {
            if (edge.getTarget().isVisible()) {
                visibleEdges.add(edge);
            }
        }
        Set<GraphEdge> placedEdges = new HashSet<>();
        if (this.rowBuilder != null) {
            placedEdges.addAll(this.rowBuilder.getPlacedEdges());
        }
        boolean missing = false;
        for (GraphEdge edge : visibleEdges) {
            if (!placedEdges.contains(edge)) {
                log.error("Not contained: " + edge);
                missing = true;
            }
        }
        // Every missing edge is logged before the single exception, so one failure reports all of
        // them.
        if (missing) {
            throw new UnknownConflictSideException();
        }
    }

    private static void applyRows(List list, LaneAssigner laneAssigner, RowBuilder builder, LayoutGraph layoutGraph, List list2) {
        Set<GraphNode> nodeSet = new HashSet<>();
        for (GraphNode node : (List<GraphNode>) list) {
            nodeSet.add(node);
        }
        // Layout nodes follow the list's order, which becomes the order of the rows.
        ArrayList layoutNodes = new ArrayList();
        for (GraphNode node : (List<GraphNode>) list) {
            layoutNodes.add(layoutGraph.toLayoutNode(node));
        }
        // The builder needs its nodes before the assigner can place lanes.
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
            // Far distance passes through unchanged; only the tolerance differs from the wrapped
            // strategy.
            return strategy.getFarDistance();
        }

        @Override
        public int getColumnCompactingTolerance() {
            return -1;
        }
    }
}
