/*
 * Selects the rows and edges that none of the given refs reach. collectBranches first adds every
 * row as an anchor and every edge as a RefPair, then removes each reachable row with all its
 * outgoing edges, producing one anchor set and one pair set for all refs together. create attaches
 * the selection to the graph owner and wraps it.
 */
package norterex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Calculates the connectors and anchors which are not
 * reachable from any of the {@code refs}.
 */
public final class UniqueRefSelection extends RefSelectionBase
{
    private final GraphOwner repository;
    private final GraphCache state;

    /**
     * Creates a new instance of a wrapped UniqueRefSelection.
     */
    public static RowSelection create(final GraphOwner history, final GraphCache state)
    {
        final UniqueRefSelection branchSelection = new UniqueRefSelection(history, state);
        attach(branchSelection, history);

        return new RefSelectionWrapper(branchSelection, false);
    }

    private UniqueRefSelection(final GraphOwner repository, final GraphCache state)
    {
        super(true);

        this.repository = repository;
        this.state = state;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void collectBranches(final List refs, List branches, List anchors)
    {
        // Mark all!
        final Set branchSet = new HashSet();
        branches.add(branchSet);

        final Set anchorSet = new HashSet();
        anchors.add(anchorSet);

        for (final RowBuilder row : (List<RowBuilder>) this.repository.getRows())
        {
            final RowBuilder anchor = row;

            // Mark first each anchor
            anchorSet.add(anchor);

            for (final RowBuilder connector : (List<RowBuilder>) anchor.getEdges())
            {
                branchSet.add(new RefPair(anchor, connector));
            }
        }

        final CommitReachability reachability = CommitReachability.create(new HashSet(refs), this.state, false);
        for (RowBuilder row : (List<RowBuilder>) repository.getRows())
        {
            for (final Commit ref : (List<Commit>) refs)
            {
                // One ref reaching a row is enough to remove it; a row reached by several refs is
                // removed again, which leaves the sets unchanged.
                if (!reachability.isReachable(ref, row.getNode().getCommit()))
                {
                    continue;
                }

                final RowBuilder anchor = row;
                // Every edge leaving a reachable row is removed whatever its target, so a reached
                // row with edges to X and Y loses both pairs, even when X is unreachable.
                anchorSet.remove(anchor);

                for (final RowBuilder connectorObj : (List<RowBuilder>) anchor.getEdges())
                {
                    branchSet.remove(new RefPair(anchor, connectorObj));
                }
            }
        }
    }
}
