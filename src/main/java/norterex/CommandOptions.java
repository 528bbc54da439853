package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The listener and progress of one git command, and the messages it reported, which explain a
 * failure.
 */
public final class CommandOptions {
  private static final int MAX_MESSAGES = 20;

  private final CommandOutputListener listener;
  private final ProgressOptions progressOptions;
  private final List<String> messages = new ArrayList<>();

  public CommandOptions(@NotNull CommandOutputListener listener, @Nullable ProgressOptions progressOptions) {
    this.listener = listener;
    this.progressOptions = progressOptions;
  }

  @NotNull
  public CommandOutputListener getListener() {
    return listener;
  }

  @Nullable
  public ProgressOptions getProgressOptions() {
    return progressOptions;
  }

  /** Keeps the last messages for the failure text. */
  public synchronized void addMessage(@NotNull String line) {
    if (messages.size() == MAX_MESSAGES) {
      messages.remove(0);
    }
    messages.add(line);
  }

  @NotNull
  public synchronized OperationException toException(String command, int status) {
    return new OperationException("git " + command + " failed with exit code " + status + ".", messages.isEmpty() ? null : String.join("\n", messages));
  }
}
