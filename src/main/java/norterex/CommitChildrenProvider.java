/*
 * Supplies graph children for commit nodes by casting each GraphNode to CommitNode and returning
 * the node's own children list; getRelated returns null in every case.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class CommitChildrenProvider implements ChildrenSource {
	@NotNull
	public List getChildren(@NotNull CommitNode node) {
		final List result = node.getChildren();
		return result;
	}

	public RelatedNodes getRelated(@NotNull CommitNode node) {
		return null;
	}

	@Override
	public RelatedNodes getRelated(@NotNull GraphNode node) {
		// The cast throws ClassCastException if a node that is not a CommitNode is passed.
		return this.getRelated((CommitNode)node);
	}

	@NotNull
	@Override
	public List getChildren(@NotNull GraphNode node) {
		List result = this.getChildren((CommitNode)node);
		return result;
	}
}
