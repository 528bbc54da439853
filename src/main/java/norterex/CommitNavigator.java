package norterex;

import org.jetbrains.annotations.NotNull;

/** Brings a commit into view and selects it, loading more of the log if needed. */
public interface CommitNavigator {
	void navigate(@NotNull SelectionRequest request);
}
