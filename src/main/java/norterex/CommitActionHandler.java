package norterex;

import org.jetbrains.annotations.NotNull;

/** Applies an action to one commit row and hands the outcome to the sink. */
interface CommitActionHandler {
	void apply(@NotNull CommitRow commit, String value, @NotNull EdtContext context, @NotNull ResultSink sink);
}
