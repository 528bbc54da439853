/*
 * A graph operation that lists the nodes that GraphNodeIndex.findNeighbors reaches from a set of
 * keys over a given order. compute delegates to collect, which passes the keys with a null second
 * argument and turns a null list into IllegalStateException. GraphLogModel.resolveSelection runs
 * it with the visible anchors and checks whether the target node is in the result.
 */
package norterex;

import java.util.List;
import java.util.Set;

class NodeListQuery implements GraphOperation
{
    /**
     * Keys that seed the neighbour search; in resolveSelection they are the visible anchors of the
     * roots model.
     */
    final Set nodeKeys;
    final GraphLogModel owner;

    NodeListQuery(final GraphLogModel owner, final Set nodeKeys)
    {
        this.owner = owner;
        this.nodeKeys = nodeKeys;
    }

    public List collect(final NodeOrder range, final GraphNodeIndex commitIndex)
    {
        if (range == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        else if (commitIndex == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        }
        else
        {
            final List nodes;
            if ((nodes = commitIndex.findNeighbors(this.nodeKeys, null, range)) == null)
            {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            else
            {
                return nodes;
            }
        }
    }

    @Override
    public Object compute(final NodeOrder range, final GraphNodeIndex commitIndex)
    {
        if (range == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        else if (commitIndex == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        }
        else
        {
            final List nodes;
            if ((nodes = this.collect(range, commitIndex)) == null)
            {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            else
            {
                return nodes;
            }
        }
    }
}
