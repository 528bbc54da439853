package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * ListenerBase wrapper to capture remote output.
 */
@SuppressWarnings("LoggingStringFormat")
final class RemoteLogFilter extends ListenerBase {
  /**
   * Whether this logger is enabled decides in wrap if any filtering happens at all.
   */
  private static final Logger2 logger = LoggerFactory.getLogger("norterex.command.logging");

  /**
   * Returns the listener unchanged when command logging is off or it is already a RemoteLogFilter,
   * so wrappers never nest.
   */
  public static CommandOutputListener wrap(final @NotNull CommandOutputListener listener) {
    return logger.isDebugEnabled() && !(listener instanceof RemoteLogFilter) ? new RemoteLogFilter(listener) : listener;
  }

  private RemoteLogFilter(final @NotNull CommandOutputListener base) {
    super(base);
  }

  @Override
  public void logStart(File file, @NotNull List<String> args) {
    // command starts are not passed on
  }

  @Override
  public void showMessage(@NotNull String message) {
    // only let messages through that were received from the remote repository
    if (message.startsWith("remote: ")) {
      super.showMessage(message);
    }
  }
}
