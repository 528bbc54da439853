package norterex;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

final class FileEntries {
  private FileEntries() {
  }

  /**
   * The repository paths of the given file entries, in their order.
   */
  static Set<RepoPath> toFileSet(Collection entries) {
    final Set<RepoPath> paths = new LinkedHashSet<RepoPath>();
    for (Object entry : entries) {
      paths.add(((FileEntry) entry).getFile().getPath());
    }
    return paths;
  }
}
