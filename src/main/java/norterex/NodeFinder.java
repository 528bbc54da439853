/*
 * A graph operation that finds the node for one target commit. compute delegates to find, which
 * looks up the commit in the index, then keeps the node only if findNeighbors, seeded with that
 * node alone over the given order, includes it. find returns a NodeHolder on every path, empty
 * when the commit is unknown or not in that list, and GraphLogModel.resolveSelection reads it.
 */
package norterex;

import java.util.Collections;
import java.util.List;

class NodeFinder implements GraphOperation
{
    final Commit target;
    final GraphLogModel owner;

    NodeFinder(final GraphLogModel owner, final Commit target)
    {
        this.owner = owner;
        this.target = target;
    }

    public NodeHolder find(final NodeOrder range, final GraphNodeIndex commitIndex)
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
            final NodeHolder holder = new NodeHolder();
            // An unknown commit returns the empty holder without a neighbour query.
            final GraphNode node = commitIndex.findNode(this.target, true);
            if (node == null)
            {
                return holder;
            }
            final List neighbors = commitIndex.findNeighbors(Collections.singleton(node), null, range);
            if (neighbors.contains(node))
            {
                holder.set(node);
            }
            return holder;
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
            final NodeHolder holder;
            if ((holder = this.find(range, commitIndex)) == null)
            {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            else
            {
                return holder;
            }
        }
    }
}
