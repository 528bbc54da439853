package norterex;

import org.jetbrains.annotations.NotNull;

/** The entry selected in a repository view: a path of the repository. */
public interface RepoSelection {
	@NotNull
	RepoPath getPath();
}
