package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * An order of the nodes of a commit graph: each node's position and its parents.
 */
public interface NodeOrder {

	int indexOf(@NotNull GraphNode node);

	@NotNull
	List getParents(@NotNull GraphNode node);
}
