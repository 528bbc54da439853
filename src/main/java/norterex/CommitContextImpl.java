/*
 * Immutable holder behind the CommitContext interface; the static create method is the only way to
 * build one, and each getter returns the value it was given.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommitContextImpl implements CommitContext {
  private final ServiceHub cache;
  private final RepositoryState repository;
  /**
   * May be null; getSettings hands the null on to callers.
   */
  private final ServerContext settings;
  private final CommitHistory history;

  /**
   * The argument order differs from the getter order: history comes before settings, and settings
   * may be null.
   */
  public static @NotNull CommitContext create(@NotNull ServiceHub cache, @NotNull RepositoryState repository, @NotNull CommitHistory history, ServerContext settings) {
    return new CommitContextImpl(cache, repository, history, settings);
  }

  /**
   * Defines context attributes.
   */
  private CommitContextImpl(@NotNull ServiceHub cache, @NotNull RepositoryState repository, @NotNull CommitHistory history, ServerContext settings) {
    this.cache = cache;
    this.repository = repository;
    this.history = history;
    this.settings = settings;
  }

  @Override
  public @NotNull ServiceHub getCache() {
    return cache;
  }

  @Override
  public @NotNull RepositoryState getRepository() {
    return repository;
  }

  @Nullable
  @Override
  public ServerContext getSettings() {
    return settings;
  }

  @NotNull
  @Override
  public CommitHistory getHistory() {
    return history;
  }
}
