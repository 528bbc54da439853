package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/** The commit lists of a repository window: opens log windows and learns of new commits. */
public interface CommitListProvider extends LogOpener {
	void commitAdded(@NotNull File repository, @NotNull Commit commit);
}
