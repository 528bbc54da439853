/*
 * Removes a branch's whole section from the repository config by loading the stored config,
 * unsetting the section and saving it back.
 */
package norterex;

import java.io.IOException;

import lombok.SneakyThrows;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;

public class BranchConfigRemover extends GitCommandBase {
  public BranchConfigRemover(@NotNull JGitRepository repo) {
    super(repo);
  }

  @SneakyThrows
  public void removeBranchConfig(Branch branch) {
    StoredConfig configuration = getRepo().getConfig();
    try {
      // Loading first makes the save write back the config as it is on disk, minus this section. A
      // load or save failure becomes an OperationException.
      configuration.load();
      configuration.unsetSection("branch", branch.getName());
      configuration.save();
    } catch (IOException | ConfigInvalidException exception) {
      throw new OperationException(exception);
    }
  }
}
