package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Re-creates commits on the current HEAD while history is rewritten. */
public interface RewriteBackend {
	void rewriteCommit(@NotNull String sha, boolean commit, @NotNull CommandOutputListener listener) throws OperationException;

	/** Re-creates the commit with another message. */
	void rewriteCommitWith(@NotNull String sha, @NotNull String message, @NotNull CommandOutputListener listener) throws OperationException;

	/** Marks the branches at sha (null: the last re-created commit) to follow it to HEAD. */
	void rewriteRefs(boolean local, boolean lastCommit, @Nullable String sha, @NotNull CommandOutputListener listener) throws OperationException;

	/** Moves the marked branches. */
	void flush(@NotNull CommandOutputListener listener) throws OperationException;
}
