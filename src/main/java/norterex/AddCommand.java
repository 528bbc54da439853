/*
 * Stages the given files with git add, adding --force when asked. The files go through the base
 * class's batching, so a long list runs as several git invocations.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AddCommand extends RepositoryCommand {
  public AddCommand(@NotNull ContentKey repoKey, @NotNull GitRunner runner) {
    super(repoKey, runner);
  }

  public void add(List files, boolean force, @NotNull CommandOutputListener listener, Progress progress) {
    List options = new ArrayList();
    if (force) {
      options.add("--force");
    }
    runBatched("add", toRepositoryFiles(files), options, listener, progress);
  }
}
