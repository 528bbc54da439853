package norterex;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Collects the nodes of a tree snapshot, each once, and orders them by their texts.
 */
abstract class NodeTreeProvider {

	protected abstract @NotNull NodeComparator createComparator();

	protected abstract void collectNodes(TreeSnapshot snapshot, Set seen, List result);

	protected abstract String getText(@NotNull Object node);

	/**
	 * Appends the nodes not yet seen, in their order.
	 */
	protected void addNodes(List nodes, List result, Set seen) {
		for (Object node : nodes) {
			if (seen.add(node)) {
				result.add(node);
			}
		}
	}
}
