/*
 * Creates a branch with git branch, always with --no-track, so no upstream is recorded. It adds -f
 * when forced to replace an existing branch.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CreateTrackingBranch extends GitCommand {
  public CreateTrackingBranch(@NotNull File repo, @NotNull GitRunner runner) {
    super(repo, runner);
  }

  public void createBranch(@NotNull Branch newBranch, CommitRef parent, boolean force, @NotNull CommandOutputListener listener) {
    List args = new ArrayList();
    if (force) {
      args.add("-f");
    }
    args.add("--no-track");
    args.add(newBranch.getName());
    // Without a parent, git starts the new branch at HEAD.
    if (parent != null) {
      args.add(parent.getRevision());
    }
    execute("branch", args, listener);
  }
}
