package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The file commits a MoveCommitsAction page shows and reorders. */
public interface CommitPanel extends RepoHost {
	@NotNull
	Repository getRepository();

	void register(@NotNull MoveCommitsAction page);

	/** Drops the cached commits, so the next load reads them again. */
	void flush();

	/** The commits (CommitData) of the file's history, newest first; null when not loaded yet. */
	@Nullable
	List getCommitsFor(@NotNull CachedFileEntry entry);
}
