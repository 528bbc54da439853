/*
 * Supplies GitRepo objects built from a fixed JGitRepository and GitConfigLookup. getRepo makes a
 * new GitRepo on every call, so callers never share one instance through this provider.
 */
package norterex;

public class ContextProvider
implements RepoProvider {
	private final JGitRepository repository;
	private final GitConfigLookup settings;

	public ContextProvider(JGitRepository repo, GitConfigLookup config) {
		if (repo == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		}
		else if (config == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
		}
		else {
			this.repository = repo;
			this.settings = config;
		}
	}

	@Override
	public GitRepo getRepo() {
		GitRepo gitRepo=new GitRepo(repository, settings);

		if (gitRepo == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		else {
			return gitRepo;
		}
	}

	/**
	 * Only rejects null. The repository passed in is not stored, and getRepo keeps using the one
	 * given to the constructor.
	 */
	@Override
	public void setRepo(JGitRepository repo) {
		if (repo == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		}
	}
}
