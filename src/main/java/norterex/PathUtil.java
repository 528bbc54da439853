package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class PathUtil {
  private PathUtil() {
  }

  /** The files of the given repository paths, resolved against the repository root. */
  static List resolveAll(@NotNull List repoPaths, @NotNull ContentKey root) {
    List files = new ArrayList(repoPaths.size());
    for (Object path : repoPaths) {
      files.add(root.resolve((RepoPath) path));
    }
    return files;
  }
}
