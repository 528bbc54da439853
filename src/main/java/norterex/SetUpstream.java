/*
 * Sets a local branch's upstream with git branch, choosing the flag form by Git version.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SetUpstream extends GitCommand {
  public SetUpstream(@NotNull File repoPath, @NotNull GitRunner executor) {
    super(repoPath, executor);
  }

  public void setUpstream(Branch localBranch, Branch upstreamBranch, @NotNull CommandOutputListener listener) {
    List options = new ArrayList();
    // From 1.8 on the form is --set-upstream-to=<upstream> <local>. Older versions use
    // --set-upstream <local> <upstream>, which takes its names in the opposite order.
    if (VersionUtil.isAtLeast(this.getRepoPath(), "1.8")) {
      options.add("--set-upstream-to=" + upstreamBranch.getName());
      options.add(localBranch.getName());
    } else {
      options.add("--set-upstream");
      options.add(localBranch.getName());
      options.add(upstreamBranch.getName());
    }

    execute("branch", options, listener);
  }
}
