package norterex;

import java.io.File;

/**
 * A file of a working tree: the file on disk and its path inside the repository.
 */
public interface FilePath {
  File getFile();

  RepoPath getPath();
}
