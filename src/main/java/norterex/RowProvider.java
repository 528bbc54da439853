package norterex;

import java.util.List;

/**
 * Supplies rows for layout nodes and the parents of graph nodes in a given order.
 */
public interface RowProvider {
    GraphRow getRow(RowBuilder layoutNode);

    List getParents(GraphNode node, NodeOrder nodeOrder);
}
