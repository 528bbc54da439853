package norterex;

/**
 * A single node of the graph being layed out.
 *
 */
class TreeNode {

	/**
	 * The handle to the node being rendered.
	 */
	final GraphNode node;

	/**
	 * Link to the next node.
	 */
	TreeNode next;

	/**
	 * Create the node for the given graph node.
	 */
	public TreeNode(GraphNode handle) {
		// The graph node is fixed at construction; only the next link is changed afterwards.
		this.node = handle;
	}

}
