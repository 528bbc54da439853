package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The state of a branch filter: whether it is active and which refs and commits it keeps.
 */
public interface BranchFilterModel {
	boolean isActive();

	boolean matchesRef(@NotNull RefItem ref);

	Boolean getCommitState(@NotNull CommitRow row);

	boolean showsCommit(@NotNull CommitRow row);

	/** Adds the refs the filter keeps. */
	void applyTo(@NotNull RefCollector collector);
}
