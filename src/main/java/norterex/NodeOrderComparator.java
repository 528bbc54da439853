/*
 * Orders graph nodes in the topological sort's ready set. It reads each node's listing for the
 * commit time, so both nodes must have their listing loaded.
 */
package norterex;

import java.util.Comparator;

final class NodeOrderComparator implements Comparator {

    public int compareNodes(GraphNode graphnode, GraphNode graphnode1) {
        // newest commit first, then by id
        int timeOrder = -Objects2.compare(graphnode.ref.getCommitTime(), graphnode1.ref.getCommitTime());
        if(timeOrder != 0) {
            return timeOrder;
        } else {
            // Ids break time ties, so commits with equal times but different ids never compare
            // equal and are not merged by a TreeSet.
            return Objects2.compare((Comparable)graphnode.commit.getId(), (Comparable)graphnode1.commit.getId());
        }
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareNodes((GraphNode)obj, (GraphNode)obj1);
    }
}
