/*
 * Bundles what one status run needs: the repository, its executor, a cached config lookup built
 * from the executor, and attributes built from the repository's index cache. Every field is set in
 * the constructor and fixed afterwards. The EOL flag defaults to a global setting.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A git status call remembers the repo, configuration and caches available attributes.
 */
public final class RepoStatusContext {

  /**
   * Read once when the class loads, so later changes to the setting do not reach the two-argument
   * constructor.
   */
  private static final boolean inspectEolDefault = Settings2.getBoolean("refresh.inspectEol", false);

  @NotNull
  private final JGitRepository repository;
  @NotNull
  private final GitExecutor repoConfig;
  private final GitConfigLookup statusSource;
  @NotNull
  private final Attributes attributes;
  private final boolean cacheEnabled;
  private final boolean inspectEol;
  private final IndexCache workTree;

  public RepoStatusContext(@NotNull JGitRepository repository, @NotNull GitExecutor repoConfig) {
    this(repository, repoConfig, true, inspectEolDefault);
  }

  public RepoStatusContext(@NotNull JGitRepository repository, @NotNull GitExecutor repoConfig, boolean cacheEnabled, boolean inspectEol) {
    this.repository = repository;
    this.repoConfig = repoConfig;
    this.cacheEnabled = cacheEnabled;
    this.inspectEol = inspectEol;
    this.statusSource = new ConfigCache(GitExecutor.asProvider(repoConfig));
    // Attributes are built from this index cache; when it is null, attributes are left null too.
    this.workTree = repository.getIndexCache(true);
    this.attributes = workTree != null ? Attributes.of(repository, workTree) : null;
  }

  @NotNull
  public GitConfigLookup getStatusSource() {
    return statusSource;
  }

  @NotNull
  public JGitRepository getRepository() {
    repository.ensureOpen();
    return repository;
  }

  @NotNull
  public GitSettings getRepoDir() {
    return repoConfig.getSettings();
  }

  @NotNull
  public GitExecutor getRepoConfig() {
    return repoConfig;
  }

  @NotNull
  public Attributes getAttributes() {
    return attributes;
  }

  /**
   * @return whether caching is enabled for this context
   */
  public boolean isCacheEnabled() {
    return cacheEnabled;
  }

  public boolean isInspectEol() {
    return inspectEol;
  }

  /**
   * Check if EOL check is needed.
   *
   * @return true if the Git version is unknown or does not match 1.7.2
   */
  public boolean needsEolCheck() {
    // An unknown version always needs the check.
    if (!repoConfig.isVersionKnown()) {
      return true;
    }

    final String gitVersion = repoConfig.getVersion();
    // A known version needs the check only when a version string is present and does not match
    // 1.7.2; a known but null version returns false.
    return gitVersion != null && !VersionUtil.matches(gitVersion, "1.7.2");
  }

  public IndexCache getWorkTree() {
    return workTree;
  }

}
