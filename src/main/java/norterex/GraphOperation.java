/*
 * Computation handed to GraphProvider.accept, which receives a node order and node index.
 */
package norterex;

public interface GraphOperation {
    Object compute(NodeOrder nodeOrder, GraphNodeIndex commitIndex2);
}
