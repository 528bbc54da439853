package norterex;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.jgit.lib.Constants;
import org.jetbrains.annotations.NotNull;

/**
 * Commits a branch view shows beyond its refs: the inserted log entries and, once loaded, the
 * commits of ORIG_HEAD, MERGE_HEAD, CHERRY_PICK_HEAD and REVERT_HEAD.
 */
public final class Extras {

	private static final String[] HEAD_FILES = {Constants.ORIG_HEAD, Constants.MERGE_HEAD, Constants.CHERRY_PICK_HEAD, Constants.REVERT_HEAD};

	private final Set<Commit> commits = new LinkedHashSet<>();

	public static Extras empty() {
		return new Extras();
	}

	public synchronized void add(@NotNull CommitEntry entry) {
		commits.add(entry.getCommit());
	}

	public synchronized void load(@NotNull JGitRepository repo) {
		for (String name : HEAD_FILES) {
			Commit commit = JGitRepository.readCommit(new File(repo.getGitDir(), name));
			if (commit != null) {
				commits.add(commit);
			}
		}
	}

	@NotNull
	public synchronized Set<Commit> getCommits() {
		return new LinkedHashSet<>(commits);
	}
}
