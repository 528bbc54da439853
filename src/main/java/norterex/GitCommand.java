/*
 * Runs one Git subcommand in a fixed directory through a GitRunner. The execute overloads fill in
 * defaults and funnel into two paths. executeRaw hands streams, input and arguments to the runner
 * and returns the exit status. executeChecked goes through executeRaw and throws when the status
 * is non-zero and not in the allowed list. Subclasses build argument lists and call these.
 */
package norterex;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GitCommand {
  public static final Logger2 LOG = LoggerFactory.getLogger("norterex.operation.cgit");
  @NotNull
  private final File directory;
  @NotNull
  private final GitRunner runner;

  public GitCommand(@NotNull File path, @NotNull GitRunner runner) {
    this.directory = path;
    this.runner = runner;
  }

  protected final GitRunner getExecutor() {
    return this.runner;
  }

  /**
   * Returns the runner's raw Git version string, which subclasses compare using
   * VersionUtil.isAtLeast.
   */
  protected final String getRepoPath() {
    return this.runner.getRawVersion();
  }

  protected final void execute(String command, List args, @NotNull CommandOutputListener listener) {
    this.execute(command, args, listener, false, (String) null, (CancelCheck) null, (ProgressOptions) null);
  }

  protected final void execute(String command, List args, @NotNull CommandOutputListener listener, ProgressOptions progressOptions) {
    this.execute(command, args, listener, false, (String) null, (CancelCheck) null, progressOptions);
  }

  protected final void execute(String command, List args, @NotNull CommandOutputListener listener, boolean ignoreErrors,
                               @Nullable String inputString, @Nullable CancelCheck cancelCheck, @Nullable ProgressOptions progressOptions) {
    this.execute(command, args, new CommandOptions(listener, progressOptions), ignoreErrors, inputString, cancelCheck);
  }

  protected final void execute(String command, List args, @NotNull CommandOptions options, boolean ignoreErrors,
                               @Nullable String inputString, @Nullable CancelCheck cancelCheck) {
    // An empty okErrors array means any non-zero status throws.
    this.executeChecked(command, args, options, ignoreErrors, inputString, new int[0], cancelCheck);
  }

  protected final int execute(String command, List args, CommandOutputListener listener,
                              @Nullable CancelCheck cancelCheck) throws OperationException {
    // The listener serves both as the output spec and as the error listener.
    return this.executeRaw(command, args, new ListenerCommandSpec(listener), cancelCheck, false, null, listener);
  }

  protected final int execute(String command, List args, CommandSpec commandSpec,
                              @Nullable CancelCheck cancelCheck, ErrorListener errorListener) throws OperationException {
    return this.executeRaw(command, args, commandSpec, cancelCheck, false, null, errorListener);
  }

  protected final int execute(String command, List args, CommandOutputListener listener, boolean ignoreErrors,
                              @Nullable String inputString, @Nullable CancelCheck cancelCheck) throws OperationException {
    return this.executeRaw(command, args, new ListenerCommandSpec(listener), cancelCheck, ignoreErrors, inputString, listener);
  }

  protected final int executeRaw(String command, List args, CommandSpec commandSpec,
                                 @Nullable CancelCheck cancelCheck, boolean ignoreErrors, @Nullable String inputString,
                                 @Nullable ErrorListener errorListener) throws OperationException {
    // Input text, when given, must not be blank; null means no input.
    Assertions.assertTrue(inputString == null || StringUtils.nonBlankOrNull(inputString) != null);

    // Given input is sent as UTF-8 bytes on stdin in place of the spec's stdin. Arguments are
    // passed as a String array.
    return this.runner.execute(command, this.directory, commandSpec.getStdout(), commandSpec.getStderr(), inputString != null ? new java.io.ByteArrayInputStream(inputString.getBytes(java.nio.charset.StandardCharsets.UTF_8)) : commandSpec.getStdin(), ignoreErrors,
        inputString, cancelCheck, errorListener, (String[]) args.toArray(new String[args.size()]));
  }

  @SneakyThrows
  protected final int executeChecked(String command, List args, @NotNull CommandOptions commandOptions, boolean ignoreErrors,
                                     @Nullable String inputString, int[] okErrors, @Nullable CancelCheck cancelCheck) {
    // OptionsFactory turns the options into a listener, so this resolves to the listener overload
    // that returns the status.
    int status = this.execute(command, args, OptionsFactory.create(commandOptions), ignoreErrors, inputString, cancelCheck);
    // binarySearch needs okErrors sorted ascending. With {1}, status 1 is returned, while status
    // 128 throws the exception built from commandOptions.
    if (status != 0 && Arrays.binarySearch(okErrors, status) < 0) {
      throw commandOptions.toException(command, status);
    }

    return status;
  }
}
