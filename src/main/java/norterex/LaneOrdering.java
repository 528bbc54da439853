/*
 * Maps each node's sync state to a lane number that createRowOrder chose for GraphPainter. compare
 * returns 0 for every pair, so only the weights separate nodes.
 */
package norterex;

/**
 * Lane-to-weight mapping.
 */
class LaneOrdering implements LaneComparator<CommitNode> {
    /**
     * Lane numbers; several may be equal when lists share a lane.
     */
    private final int auxWeight;
    private final int aheadWeight;
    private final int behindWeight;
    private final int commonWeight;

    /**
     * Creates a lane order.
     */
    public LaneOrdering(int auxWeight, int aheadWeight, int behindWeight,
                             int commonWeight) {
        this.auxWeight = auxWeight;
        this.aheadWeight = aheadWeight;
        this.behindWeight = behindWeight;
        this.commonWeight = commonWeight;
    }

    /**
     * Compares two nodes; all nodes compare as equal.
     */
    @Override
    public int compare(CommitNode arg0, CommitNode arg1) {
        return 0;
    }

    /**
     * Returns the weight of a node.
     */
    @Override
    public int weightOf(CommitNode node) {
        // BEHIND and INCOMING share the behind lane, and any other state throws
        // UnknownConflictSideException.
        final SyncState state = node.getState();

        if (state == SyncState.AUXILIARY) {
            return auxWeight;
        } else if (state == SyncState.AHEAD) {
            return aheadWeight;
        } else if ((state == SyncState.BEHIND) || (state == SyncState.INCOMING)) {
            return behindWeight;
        } else if (state == SyncState.COMMON) {
            return commonWeight;
        } else {
            throw new UnknownConflictSideException();
        }
    }
}
