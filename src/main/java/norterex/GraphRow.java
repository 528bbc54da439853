package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A row of the laid-out commit graph, showing one graph node.
 */
public interface GraphRow {

	@NotNull
	GraphNode getNode();
}
