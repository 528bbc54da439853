package norterex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Turns git's progress lines with a given prefix, e.g. "Checking out files:  45% (9/20)", into
 * progress reports.
 */
public final class ProgressOptions {
  private static final Pattern COUNTS = Pattern.compile("\\((\\d+)/(\\d+)\\)");

  private final Progress progress;
  private final String prefix;

  public ProgressOptions(@NotNull Progress progress, @NotNull String prefix) {
    this.progress = progress;
    this.prefix = prefix;
  }

  /**
   * Returns true if the line was a progress line of this prefix and has been reported.
   */
  public boolean handle(@NotNull String line) {
    if (!line.startsWith(prefix)) {
      return false;
    }
    Matcher matcher = COUNTS.matcher(line);
    if (matcher.find()) {
      progress.setProgress(Long.parseLong(matcher.group(1)), Long.parseLong(matcher.group(2)));
    }
    return true;
  }
}
