package norterex;

import java.io.File;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

final class FileEntries {
  private FileEntries() {
  }

  /**
   * The files of the given entries, in their order; entries without a file are left out.
   */
  static Set<File> toFileSet(Collection entries) {
    final Set<File> files = new LinkedHashSet<File>();
    for (Object entry : entries) {
      final File file = ((FileEntryInfo) entry).getFile();
      if (file != null) {
        files.add(file);
      }
    }
    return files;
  }
}
