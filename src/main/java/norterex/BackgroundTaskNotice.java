package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The notice of a background task: its message and a link that starts the task.
 */
final class BackgroundTaskNotice extends ProblemHandle {
  private static final String RUN = "run";

  private final BackgroundTask task;

  BackgroundTaskNotice(BackgroundTask task, String name, String identifier, String reason, ProblemSeverity severity, LevelProvider levelProvider, boolean quiet) {
    super(name, identifier, reason, severity, levelProvider, quiet);
    this.task = task;
  }

  @Override
  public void buildText(@NotNull com.miratra.common.gui.TextSink problemTextSink) {
    final String link = task.buildMessage(task.repository, problemTextSink);
    problemTextSink.append("\n\n");
    problemTextSink.appendLink(link, RUN);
  }

  @Override
  public void onLinkClicked(@NotNull String clickToken) {
    if (RUN.equals(clickToken) && task.needsRun(task.repository, null)) {
      task.start();
    }
  }

  @Override
  public void dismiss(@NotNull ProblemRegistry registry) {
    // Dismissing removes the notice for good: the task will not start any more.
    task.cancel();
  }
}
