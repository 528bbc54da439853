/*
 * Selects, for each given ref, the rows whose commits the ref reaches and the edges between two
 * such rows. create builds the selection, attaches it to the graph owner and wraps it.
 * collectBranches fills parallel per-ref lists of row pairs and edges that RefSelectionBase then
 * consumes.
 */
package norterex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Calculates the connectors which are reachable from
 * one of the {@code refs}.
 */
public final class BranchSelection extends RefSelectionBase
{
    private final GraphOwner repository;
    private final GraphCache state;

    /**
     * Creates a new instance of a wrapped BranchSelection.
     */
    public static RowSelection create(final GraphOwner history, final GraphCache state)
    {
        final BranchSelection branchSelection = new BranchSelection(history, state);
        attach(branchSelection, history);

        return new RefSelectionWrapper(branchSelection, false);
    }

    private BranchSelection(final GraphOwner repository, final GraphCache state)
    {
        super(false);

        this.repository = repository;
        this.state = state;
    }

    @Override
    protected void collectBranches(final List refs, List branches, List row2connectors)
    {
        // One pair set and one edge set per ref, so index i in both output lists belongs to
        // refs.get(i), even for a ref that reaches nothing.
        for (int i = 0; i < refs.size(); i++)
        {
            branches.add(new HashSet());
            row2connectors.add(new HashSet());
        }

        final CommitReachability reachability = CommitReachability.create(new HashSet(refs), this.state, true);
        for (final RowBuilder row : (List<RowBuilder>) this.repository.getRows())
        {
            final int refCount = refs.size();

            for (int i = 0; i < refCount; i++)
            {
                Commit ref = (Commit)refs.get(i);

                // A row the ref cannot reach adds no edges; an edge is kept only when both its row
                // and its target commit are reachable from that ref.
                if (!reachability.isReachable(ref, row.getNode().getCommit()))
                {
                    continue;
                }

                for(Object refActiveBranch: row.getEdges())
                {
                    RowEntry edge = (RowEntry)refActiveBranch;

                    if (reachability.isReachable(ref, ((LogCommitNode)edge.getValue()).getCommit()))
                    {
                        ((Set)branches.get(i)).add(new RefPair(row, (RowBuilder)edge));
                        ((Set)row2connectors.get(i)).add(edge);
                    }
                }
            }
        }
    }
}
