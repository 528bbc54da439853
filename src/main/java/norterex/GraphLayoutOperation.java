package norterex;

import java.util.List;
import java.util.Set;

/**
 * Carries a layout request from GraphLayout.layout into the GraphProvider callback. When compute
 * runs with the provider's order and index, the requested commits are expanded through
 * findNeighbors into the node list that GraphLayout.computeLayout lays out with the stored lane
 * limit. The three fields are set once at construction, and the row list produced here is what
 * layout returns.
 */
class GraphLayoutOperation implements GraphOperation {
    final Set commits;
    final LaneLimit limit;
    final GraphLayout owner;

    GraphLayoutOperation(GraphLayout graphLayout, Set set, LaneLimit laneLimit) {
        this.owner = graphLayout;
        this.commits = set;
        this.limit = laneLimit;
    }

    public List computeRows(NodeOrder nodeOrder, GraphNodeIndex commitIndex2) {
        if (nodeOrder == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (commitIndex2 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        // findNeighbors gets null as its node argument, and the list it returns is what
        // computeLayout may cluster before assigning lanes.
        List rows = this.owner.computeLayout(nodeOrder, commitIndex2.findNeighbors(this.commits, null, nodeOrder), this.limit);
        if (rows == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return rows;
    }

    @Override
    public Object compute(NodeOrder nodeOrder, GraphNodeIndex commitIndex2) {
        if (nodeOrder == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (commitIndex2 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        List rows = computeRows(nodeOrder, commitIndex2);
        if (rows == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return rows;
    }
}
