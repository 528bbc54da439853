/*
 * Bundles the Git executor, working directory, repository factory and monitor options that
 * operations share, and exposes each through a getter. It also loads the user's global Git config
 * via the executor's file system.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.storage.file.FileBasedConfig;

import org.jetbrains.annotations.NotNull;

public class GitEnvironment implements ExecutorProvider {
  @NotNull
  private final GitExecutor executor;
  @NotNull
  private final File directory;
  @NotNull
  private final RepositoryFactory runner;
  @NotNull
  private final MonitorOptions listener;

  public GitEnvironment(@NotNull GitExecutor executor, @NotNull File directory,
                     @NotNull RepositoryFactory runner, @NotNull MonitorOptions listener) {
    this.executor = executor;
    this.directory = directory;
    this.runner = runner;
    this.listener = listener;
  }

  @NotNull
  @Override
  public GitExecutor getExecutor() {
    return executor;
  }

  public File getDirectory() {
    return directory;
  }

  public RepositoryFactory getRunner() {
    return runner;
  }

  public MonitorOptions getListener() {
    return listener;
  }

  /** The Git settings this context runs with; the context holds them itself. */
  @NotNull
  public GitEnvironment getGitSettings() {
    return this;
  }

  /** The user's global Git config, as the executor's file system locates it. */
  @NotNull
  public FileBasedConfig getUserConfig() throws IOException, ConfigInvalidException {
    // Failures reading or parsing the file reach the caller as IOException or
    // ConfigInvalidException.
    return JGitRepository.loadUserConfig(executor.getFileSystem());
  }
}
