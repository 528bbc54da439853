/*
 * Force-deletes a branch with git branch -D, even if unmerged. It adds -r for remote-tracking
 * branches so git looks among the remote refs.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DeleteBranch extends GitCommand {
  public DeleteBranch(@NotNull File repoPath, @NotNull GitRunner runner) {
    super(repoPath, runner);
  }

  public void deleteBranch(@NotNull Branch branch, @NotNull CommandOutputListener listener) {
    List args = new ArrayList();
    args.add("-D");
    if (branch.isRemote(false)) {
      args.add("-r");
    }
    args.add(branch.getName());
    execute("branch", args, listener);
  }
}
