package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the listeners that git commands report to.
 */
final class OptionsFactory {
  private OptionsFactory() {
  }

  /**
   * A listener that turns progress lines into progress reports and passes all other messages on
   * to the options' listener, remembering them for the failure text.
   */
  @NotNull
  static CommandOutputListener create(@NotNull CommandOptions options) {
    return new CommandOutputListener() {
      @Override
      public void logCommand(File workingDirectory, @NotNull List fragments) {
        options.getListener().logCommand(workingDirectory, fragments);
      }

      @Override
      public void logMessage(@NotNull String line) {
        ProgressOptions progress = options.getProgressOptions();
        if (progress != null && progress.handle(line)) {
          return;
        }
        options.addMessage(line);
        options.getListener().logMessage(line);
      }
    };
  }

  @NotNull
  static GitListener createListener(@NotNull PushExecution push) {
    return new GitListener(push);
  }
}
