package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The row order of a commit graph's nodes; a node's priority is its row, null while it has none.
 */
final class NodePriority implements NodeOrder {
	@NotNull
	private final AbstractCommitGraph graph;

	NodePriority(@NotNull AbstractCommitGraph graph) {
		this.graph = graph;
	}

	@Override
	public int indexOf(@NotNull GraphNode node) {
		return node.getIndex();
	}

	@NotNull
	@Override
	public List getParents(@NotNull GraphNode node) {
		return graph.getParents(node);
	}

	public Integer getPriority(@NotNull GraphNode node) {
		return node.hasNoRow() ? null : node.getIndex();
	}
}
