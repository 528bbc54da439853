package norterex;

import org.jetbrains.annotations.NotNull;

/** What a commit table's operations need: the window's UI context and a runner for rewrites. */
public interface CommitOperations {
	@NotNull
	EdtContext getEdtContext();

	@NotNull
	Runner getRunner();

	/** Runs a repository command in the background; the callback follows once it is done. */
	interface Runner {
		void runOperation(@NotNull CommandHandler operation, @NotNull OperationCallback callback);
	}
}
