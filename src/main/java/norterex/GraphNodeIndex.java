/*
 * Looks up graph nodes for commits, one or many, and lists neighbors in a given order.
 */
package norterex;

import java.util.Collection;
import java.util.List;

public interface GraphNodeIndex {
    GraphNode findNode(Commit commit, boolean z);

    List findNeighbors(Collection collection, GraphNode node, NodeOrder nodeOrder);

    List getNodes(Collection collection);
}
