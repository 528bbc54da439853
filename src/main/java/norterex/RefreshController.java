/*
 * Holds a repository root's file-watching task and the ignoring flag, which the task reads and
 * RefreshWorker toggles while invalidating files. start creates and starts at most one
 * RefreshTask, and cancel passes on to it when one exists. beginIgnore and endIgnore must strictly
 * alternate.
 */
package norterex;

import java.io.File;

final class RefreshController {
  /**
   * Shared with RefreshTask, which writes each change batch to it at debug level.
   */
  static final Logger2 REFRESH_LOG = LoggerFactory.get("norterex.log.refresh");
  final File root;
  final RepositoryRefreshListener listener;
  private final ConfigSource config;
  private final Scheduler scheduler;
  private final GitSettings store;
  // While set, file change notifications are only logged, not acted upon.
  boolean ignoring;
  private TaskBase task;

  public RefreshController(File root, RepositoryRefreshListener listener, ConfigSource config, Scheduler scheduler, GitSettings store) {
    if (root == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (listener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else if (config == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    } else if (scheduler == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    } else if (store == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    } else {
      this.root = root;
      this.listener = listener;
      this.config = config;
      this.scheduler = scheduler;
      this.store = store;
    }
  }

  public void start() {
    // Once set, task is never cleared, so calling start after cancel does not create a new task.
    if (this.task == null) {
      this.task = new RefreshTask(this, this.root, JGitRepository.DEFAULT_PATH, this.config, this.scheduler, this.store);
      this.task.start(this.root);
    }
  }

  public void beginIgnore() {
    // Nested beginIgnore calls, or an endIgnore without a matching begin, fail this check.
    Assertions.check(!this.ignoring);
    this.ignoring = true;
  }

  public void endIgnore() {
    Assertions.check(this.ignoring);
    this.ignoring = false;
  }

  public void cancel() {
    if (this.task != null) {
      this.task.cancel();
    }

  }
}
