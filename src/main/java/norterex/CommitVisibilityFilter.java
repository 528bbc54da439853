package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Decides which refs and commits the graph shows.
 */
public interface CommitVisibilityFilter {
	boolean accepts(@NotNull RefItem ref);

	/** TRUE or FALSE for a row the filter decides, null while it is inactive. */
	Boolean getShownState(@NotNull CommitRow row);

	boolean isCommitShown(@NotNull CommitRow row);

	void apply(@NotNull RefCollector collector);
}
