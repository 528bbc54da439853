/*
 * Base for a per-repository job that is announced as a notice before it runs. schedule registers a
 * BackgroundTaskNotice in the problem registry and listens for the repository's deactivated event.
 * start later withdraws the notice and hands a BackgroundCommand to the executor, at most once and
 * never after cancel. Every method that changes state is synchronized on the instance, so these
 * calls are serialized. Subclasses supply the notice text, the check whether a run is needed, and
 * the work itself.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public abstract class BackgroundTask {
  /*private*/ static final Logger2 log = LoggerFactory.getLogger("norterex.backgroundTask");

  @NotNull
  /*private*/ final ContentKey repository;
  @NotNull
  /*private*/ final CommandMarker executor;
  @NotNull
  private final RepositoryListeners scheduler;
  @NotNull
  private final ProblemRegistry listener;
  @NotNull
  private final LevelProvider level;
  @NotNull
  private final String taskName;
  @NotNull
  private final String prefix;
  @NotNull
  private final String title;
  @NotNull
  /*private*/ final String description;

  /**
   * Passed to the notice as its last ProblemHandle flag.
   */
  private final boolean quiet;
  /**
   * Set by start and never cleared, which limits each instance to a single run.
   */
  private boolean started;
  /**
   * The notice currently in the registry, or null when none is shown; attachTask and detachTask
   * keep this field in step with the registry.
   */
  private ProblemHandle currentTask;
  /**
   * Created once; the null check in schedule keeps repeated scheduling from adding a second
   * deactivation listener.
   */
  private Runnable deactivationListener;
  /**
   * Once set by cancel, start does nothing.
   */
  private boolean cancelled;

  protected abstract String buildMessage(@NotNull ContentKey contentKey, @NotNull com.miratra.common.gui.TextSink problemTextBuilder);

  protected abstract boolean needsRun(@NotNull ContentKey contentKey, @NotNull EdtContext edtContext);

  protected abstract void execute(@NotNull ContentKey contentKey, Object taskInput, @NotNull OutputSink outputSink, @NotNull CommandListener commandListener, @NotNull Progress progress, @NotNull CancelCheck cancelCheck) throws OperationException;

  public BackgroundTask(
    @NotNull ContentKey repository,
    @NotNull CommandMarker executor,
    @NotNull RepositoryListeners scheduler,
    @NotNull ProblemRegistry listener,
    @NotNull LevelProvider level,
    @NotNull String taskName,
    @NotNull String prefix,
    @NotNull String title,
    @NotNull String description,
    boolean quiet
  ) {
    this.repository = repository;
    this.executor = executor;
    this.scheduler = scheduler;
    this.listener = listener;
    this.level = level;
    this.taskName = taskName;
    this.prefix = prefix;
    this.title = title;
    this.description = description;
    this.quiet = quiet;
  }

  /**
   * Calling this again while a notice is shown keeps the existing notice and listener, so repeated
   * calls add nothing.
   */
  public final synchronized void schedule() {
    final File directory = this.repository.getDirectory();
    log.info("Scheduling " + this.description + " and notification for " + directory);

    if (this.currentTask == null) {
      // The id joins the prefix, a dash and the formatted repository path; with prefix "gc" every
      // id starts with "gc-", giving one id per task kind and repository.
      final String identifier = this.prefix + "-" + PathFormatter.format(this.repository.getDirectory(), false);

      final ProblemHandle task = new BackgroundTaskNotice(this, identifier, null, this.title, ProblemSeverity.INFO, this.level, this.quiet);

      attachTask(task);
    }

    if (this.deactivationListener == null) {
      this.deactivationListener = new DeactivationListener(this);
      this.scheduler.addListener(directory, this.deactivationListener, RepositoryEvent.deactivated);
    }
  }

  public final synchronized void cancel() {
    detachTask();
    this.cancelled = true;
  }

  private synchronized void attachTask(@NotNull ProblemHandle task) {
    // Precondition: at most one notice at a time; schedule checks currentTask before calling this.
    Assertions.assertTrue(this.currentTask == null);
    this.currentTask = task;
    this.listener.add(task);
  }

  final synchronized void detachTask() {
    if (this.currentTask != null) {
      this.listener.remove(this.currentTask, false);
      this.currentTask = null;
    }
  }

  final synchronized void start() {
    if (!this.started && !this.cancelled) {
      final BackgroundCommand task = new BackgroundCommand(this);

      log.info("Starting " + this.description + " for " + repository);

      // Set before the notice is withdrawn and the job submitted, so even if execute throws, this
      // instance will not start again.
      this.started = true;

      // The notice is withdrawn because the work is now being handed to the executor.
      detachTask();

      this.executor.execute(task, new JobDescription(this.taskName));
    }
  }

}
