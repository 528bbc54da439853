/*
 * Orders graph nodes for display: nodes with a row come first, by row index, and rowless nodes
 * follow by order value.
 */
package norterex;

import java.util.Comparator;

class NodeRowComparator implements Comparator {
    public static final NodeRowComparator INSTANCE = new NodeRowComparator();

    private NodeRowComparator() {
    }

    public int compareNodes(GraphNode l, GraphNode r) {
        int diff;
        // For example, rows 3 and 1 put 1 before 3, and a rowless node against a node at row 0
        // gives 1, so the rowless node sorts last.
        if (l.hasNoRow()) {
            if (!r.hasNoRow()) {
                diff = 1;
            } else {
                diff = Objects2.compare(l.getOrder(), r.getOrder());
            }
        } else if (r.hasNoRow()) {
            diff = -1;
        } else {
            diff = Objects2.compare(l.getRowIndex(), r.getRowIndex());
        }

        return diff;
    }

    @Override
    public int compare(Object l, Object r) {
        return compareNodes((GraphNode) l, (GraphNode) r);
    }
}
