package norterex;

import org.jetbrains.annotations.NotNull;

/** What a selection points at within its repository. */
public interface RepoTarget {
	@NotNull
	RepoPath getRepoPath();
}
