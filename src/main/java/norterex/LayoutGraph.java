package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The graph a layout works on: one layout node per graph node and the edges to the parents in the
 * given node order. The edges are those of the nodes laid out last.
 */
final class LayoutGraph {
	private final RowProvider rowProvider;
	private final NodeOrder nodeOrder;
	private final Map<GraphNode, RowBuilder> layoutNodes = new HashMap<>();
	private final Set<GraphEdge> edges = new LinkedHashSet<>();

	LayoutGraph(@NotNull RowProvider rowProvider, @NotNull NodeOrder nodeOrder) {
		this.rowProvider = rowProvider;
		this.nodeOrder = nodeOrder;
	}

	@NotNull
	RowBuilder toLayoutNode(@NotNull GraphNode node) {
		return layoutNodes.computeIfAbsent(node, RowBuilder::new);
	}

	/** The edges from the node to its parents, first parent first. */
	@NotNull
	List<GraphEdge> addEdges(@NotNull GraphNode node) {
		List<GraphEdge> result = new ArrayList<>();
		for (GraphNode parent : (List<GraphNode>)rowProvider.getParents(node, nodeOrder)) {
			GraphEdge edge = new GraphEdge(node, parent);
			edges.add(edge);
			result.add(edge);
		}
		return result;
	}

	void clearEdges() {
		edges.clear();
	}

	@NotNull
	Set getEdges() {
		return edges;
	}
}
