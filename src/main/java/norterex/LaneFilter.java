/*
 * Decides which graph nodes form the common list in buildLayout. A node qualifies when it has a
 * local, remote or ancestry flag and is in none of the ahead, behind or aux lists. Nodes that also
 * hold every lane flag are counted and capped. count persists across calls, so one instance serves
 * one traversal and its answers depend on visit order.
 */
package norterex;

import java.util.List;

/**
 * Node filter for the common side.
 */
final class LaneFilter implements NodeFilter {
    final List aheadNodes;
    final List behindNodes;
    final List auxNodes;
    final FlagSet laneSet;
    final boolean strictLimit;
    final CommitGraph limitSource;

    /**
     * Lane nodes seen so far, including rejected ones.
     */
    private int count;

    /**
     * Creates a filter for a list of nodes.
     */
    LaneFilter(List ahead, List behind, List aux,
                     FlagSet flagset, boolean strictLimit, CommitGraph limitSource) {
        aheadNodes = ahead;
        behindNodes = behind;
        auxNodes = aux;
        this.laneSet = flagset;
        this.strictLimit = strictLimit;
        this.limitSource = limitSource;
    }

    /**
     * Returns true if the node matches the filter.
     */
    @Override
    public boolean matches(GraphNode node) {
        final FlagSet flags = node.getFlags();
        // Each list check is a linear scan.
        final boolean sharedNode = (
                flags.hasFlag(StateFlag.LOCAL_BRANCH) || flags.hasFlag(StateFlag.REMOTE_BRANCH)
                        || flags.hasFlag(StateFlag.ANCESTRY)
                ) && !aheadNodes.contains(node.getCommit()) && !behindNodes.contains(node.getCommit())
                && !auxNodes.contains(node.getCommit());
        final boolean isLaneNode = sharedNode && flags.containsAll(laneSet);

        count += isLaneNode ? 1 : 0;

        if (!sharedNode) {
            return false;
        }

        if (!isLaneNode) {
            return true;
        }

        // Strict mode passes the first getMaxDepth lane nodes; with a depth of 3, the fourth and
        // later are rejected.
        if (strictLimit) {
            return count <= limitSource.getMaxDepth();
        }

        // Otherwise only the first lane node can pass, and only when at least two of its children
        // share a flag with laneSet.
        if (count > 1) {
            return false;
        }

        int laneParents = 0;

        for (GraphNode node2 : (List<GraphNode>) node.getChildren()) {
            if (node2.getFlags().intersects(laneSet)) {
                ++laneParents;
            }
        }

        return laneParents >= 2;
    }
}
