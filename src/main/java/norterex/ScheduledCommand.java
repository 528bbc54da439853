package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A command queued to run in the background, with the progress it reports to and the token whose
 * display-thread context receives its follow-up action.
 */
public final class ScheduledCommand {
  private final BaseCommand command;
  private final Progress progress;
  private final CommandMode mode;
  private final Token token;

  public ScheduledCommand(@NotNull BaseCommand command, @NotNull Progress progress, @NotNull CommandMode mode, @NotNull Token token) {
    this.command = command;
    this.progress = progress;
    this.mode = mode;
    this.token = token;
  }

  public CommandMode getMode() {
    return mode;
  }

  /**
   * Runs the command on the calling (background) thread; its follow-up action, if any, is
   * scheduled on the display thread.
   */
  public void execute(@NotNull CancelCheck cancelCheck) {
    EdtAction followUp = command.run(progress, cancelCheck);
    if (followUp != null && !cancelCheck.isCancelled()) {
      token.schedule(followUp);
    }
  }
}
