package norterex;

class GraphNodeAdapter implements SuccessorLookup {
    final ReachableCollector graph;

    GraphNodeAdapter(ReachableCollector graph) {
        this.graph = graph;
    }

    public CommitNode4[] getParents(CommitNode4 node) {
        return node.parents;
    }

    /**
     * Parents act as successors, so a sort puts children before their parents.
     */
    @Override // norterex.SuccessorLookup
    public SortNodeHolder[] getSuccessors(Object node) {
        return getParents((CommitNode4) node);
    }
}
