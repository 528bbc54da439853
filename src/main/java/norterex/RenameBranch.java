/*
 * Renames a branch with git branch -M, which forces the rename and replaces any existing branch
 * with the target name.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RenameBranch extends GitCommand {
  public RenameBranch(@NotNull File path, @NotNull GitRunner runner) {
    super(path, runner);
  }

  public void rename(String from, String to, @NotNull CommandOutputListener listener) {
    List options = new ArrayList();
    options.add("-M");
    options.add(from);
    options.add(to);
    execute("branch", options, listener);
  }
}
