package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Visits the commits of a walk; returning false stops the walk. Implementations override visit
 * or accept.
 */
public interface CommitVisitor {

	default boolean visit(@NotNull CommitEntry entry) throws CancelledException {
		return accept(entry);
	}

	default boolean accept(@NotNull CommitEntry entry) throws CancelledException {
		return visit(entry);
	}
}
