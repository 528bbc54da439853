package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Runs listeners when a repository, given by its directory, sees an event of a given kind.
 */
public interface RepositoryListeners {
  void addListener(@NotNull File directory, @NotNull Runnable listener, @NotNull RepositoryEvent.Kind kind);
}
