/*
 * Adapts a BackgroundTask to CommandHandler: it claims the task's repository directory as its one
 * command and hands each execute call to the task with that repository.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the work of a background task for its repository.
 */
final class BackgroundCommand implements CommandHandler {
  private final BackgroundTask task;

  BackgroundCommand(BackgroundTask task) {
    this.task = task;
  }

  @Override
  public Set getCommands() {
    return Collections.singleton(task.repository.getDirectory());
  }

  @Override
  public EdtAction execute(Object command, @NotNull OutputSink sink, @NotNull CommandListener listener, @NotNull Progress progress, @NotNull CancelCheck cancel) throws OperationException {
    task.execute(task.repository, command, sink, listener, progress, cancel);
    // Always null; a failure reaches the caller only as the OperationException the task throws.
    return null;
  }
}
