package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers for the commit graph of the graph cache.
 */
final class GraphUtil {

	private GraphUtil() {
	}

	/** The order of the graph's nodes by row, as graph operations and the loaders read it. */
	@NotNull
	static NodePriority createPriority(@NotNull AbstractCommitGraph graph) {
		return new NodePriority(graph);
	}
}
