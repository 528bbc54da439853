/*
 * Lets the topological sort follow commit parent links by reporting each simplified commit's
 * parents as its successors.
 */
package norterex;

class GraphNodeAdapter implements SuccessorLookup {
    final ReachableCollector graph;

    GraphNodeAdapter(ReachableCollector graph) {
        this.graph = graph;
    }

    public SimplifiedCommit[] getParents(SimplifiedCommit node) {
        return node.parents;
    }

    @Override // norterex.SuccessorLookup
    public SortNodeHolder[] getSuccessors(Object node) {
        return getParents((SimplifiedCommit) node);
    }
}
