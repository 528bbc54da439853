package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The children of a graph node, and the nodes shown as related to it. */
public interface ChildrenSource {
	@NotNull
	List getChildren(@NotNull GraphNode node);

	@Nullable
	RelatedNodes getRelated(@NotNull GraphNode node);
}
