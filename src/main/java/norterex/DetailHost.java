package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where a tree node's details are painted: gives the node access to the nodes above it.
 */
public interface DetailHost {
	/** The nearest node above the painted one that is of the type, or null. */
	@Nullable <T> T find(@NotNull Class<T> type);
}
