package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Whether another Git process works on a repository, so background fetching should pause. */
public final class FetchPause {
	private static final String[][] LOCKS = {{"gc.pid", "git gc"}, {"index.lock", "a Git command (index.lock)"}, {"shallow.lock", "a Git fetch (shallow.lock)"}};

	private FetchPause() {
	}

	/** Who holds the repository now, or null. */
	@Nullable
	public static String getPausedBy(@NotNull JGitRepository repo) {
		for (String[] lock : LOCKS) {
			if (new File(repo.getGitDir(), lock[0]).exists()) {
				return lock[1];
			}
		}
		return null;
	}
}
