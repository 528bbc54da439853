/*
 * Gives the outgoing edges that the topological sort follows for a node.
 */
package norterex;

public interface SuccessorLookup {
    SortNodeHolder[] getSuccessors(Object obj);
}
