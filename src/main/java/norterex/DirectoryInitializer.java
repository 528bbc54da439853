/*
 * Creates a new Git repository in a directory as a window command. initialize opens a session for
 * the directory, creates the directory if needed, and runs InitCommand with the configured
 * executor. If a subject was given, it then opens a second session and hands the subject to the
 * configurator. The directory lock is released in a finally block whether or not these steps
 * succeed.
 */
package norterex;

import java.io.File;
import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class DirectoryInitializer implements WindowCommand<RepositorySessionFactory> {
  @NotNull
  private final File directory;
  @NotNull
  private final ExecutorProvider settings;
  
  private final String subject;
  
  private final FileLocker locker;

  public DirectoryInitializer(@NotNull File directory, String subject, @NotNull ExecutorProvider settings, @NotNull FileLocker locker) {
    this.directory = directory;
    this.subject = subject;
    this.settings = settings;
    this.locker = locker;
  }

  @NotNull
  @Override
  public Set getAffectedFiles() {
    // The command reports no affected files.
    return Collections.emptySet();
  }

  @Override
  public EdtAction initialize(@NotNull RepositorySessionFactory factory, @NotNull OutputSink outputSink, @NotNull CommandListener listener, @NotNull Progress progress, @NotNull CancelCheck cancelCheck) throws OperationException {
    LOG.info("Init " + this.directory);

    final Keys keys = new Keys(this.directory);

    try {
      prepareDirectory(keys, factory, outputSink);

      // An empty subject skips the configuration step entirely.
      if (!StringUtils.isEmpty(this.subject)) {
        writeSubject(keys, this.subject, factory, outputSink);
      }
    }
    finally {
      // Runs even when init or configuration throws, so the directory is never left locked after
      // this command.
      this.locker.unlock(this.directory);
    }

    return null;
  }

  private void prepareDirectory(Keys keys, @NotNull RepositorySessionFactory factory, @NotNull OutputSink outputSink) throws OperationException {
    final GraphRequest graph = factory.open(keys);
    try {
      // If the path exists as a regular file, isDirectory is false and mkdirs fails, so the
      // command stops here with an OperationException.
      if (!this.directory.isDirectory() && !this.directory.mkdirs()) {
        throw new OperationException("Could not create directory '" + this.directory.getAbsolutePath() + "'.");
      }

      final InitCommand executor = new InitCommand(this.settings.getExecutor(), this.directory);
      executor.run(outputSink.getSink());
    }
    finally {
      // Releases the session even when directory creation or init throws.
      graph.release();
    }
  }

  private void writeSubject(Keys keys, String text, @NotNull RepositorySessionFactory factory, @NotNull OutputSink outputSink) throws OperationException {
    final GraphRequest graph = factory.open(keys);
    try {
      // Uses its own session, separate from the one used for init, and releases it in the same
      // way.
      graph.getConfigurator().configure(text, outputSink.getSink());
    } finally {
      graph.release();
    }
  }

}
