package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The repository and path a graph cache is built for.
 */
public interface RepoHolder {
	@NotNull
	Keys getRepositoryInfo();

	@NotNull
	RepoPath getRepoPath();
}
