/*
 * Supplies the commit dialog with its service hub, repository state, commit history and optional
 * server settings.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Context information for <code>CommitDialog</code>.
 */
public interface CommitContext {
  @NotNull
  ServiceHub getCache();

  @NotNull
  RepositoryState getRepository();

  @Nullable
  ServerContext getSettings();

  CommitHistory getHistory();
}
