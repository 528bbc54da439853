package norterex;

import org.jetbrains.annotations.NotNull;

/** What an author rewrite does on the detached HEAD: re-create the commit, then pick the rest. */
public interface CherryPickContext {
	/** Re-creates the rewritten commit with the given author name and e-mail. */
	@NotNull
	Commit createBranch(@NotNull String authorName, @NotNull String authorEmail) throws OperationException;

	@NotNull
	Commit cherryPick(@NotNull Commit commit, boolean commitResult) throws OperationException;
}
