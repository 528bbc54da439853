package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the results of a status scan: each changed file, repository events and ignored
 * entries.
 */
public interface StatusHandler {
  void processFile(@NotNull FileChange file);

  void processRepoEvent(@NotNull RepoEvent type, @NotNull Label message);

  void processIgnored(@NotNull PathStatus status);

  /** A description of the file for the status display, or null. */
  String describe(RepoPath file);

  /** Whether the scan should stop, e.g. because it was cancelled. */
  boolean isFinished();
}
