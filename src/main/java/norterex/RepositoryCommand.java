/*
 * A Git command bound to a repository root that turns files into root-relative paths and runs
 * commands over many files in batches. runBatched splits the files into batches by total path
 * length. Each batch runs as one git invocation: options, then "--", then relative paths. A batch
 * that fails with a status outside okErrors throws and stops the remaining batches.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RepositoryCommand extends GitCommand {
  private final ContentKey repoKey;

  public RepositoryCommand(@NotNull ContentKey repoKey, @NotNull GitRunner executor) {
    super(repoKey.getDirectory(), executor);
    this.repoKey = repoKey;
  }

  protected final ContentKey getRepositoryRoot() {
    return repoKey;
  }

  protected final List toRelativePaths(List files) {
    List result = new ArrayList();

    for (Object file : files) {
      result.add(this.toRelativePath((File) file));
    }

    return result;
  }

  /**
   * With root /repo, /repo/src/A.java gives "src/A.java" and /repo itself gives "". /repository/x
   * fails the separator test and is returned absolute.
   */
  protected final String toRelativePath(File file) {
    String directoryPath = this.repoKey.getDirectory().getAbsolutePath();
    String filePath = file.getAbsolutePath();
    // The path must equal the root or continue with a separator after it. Paths outside the root
    // are logged and passed on as absolute paths.
    if (!filePath.startsWith(directoryPath)
        || (filePath.length() > directoryPath.length() && !directoryPath.endsWith(File.separator)
            && !filePath.startsWith(File.separator, directoryPath.length()))) {
      LOG.warn("Path \'" + filePath + "\' is not contained in repository.");
      return filePath;
    } else {
      String relativePath = filePath.substring(directoryPath.length());
      if (relativePath.startsWith(File.separator)) {
        relativePath = relativePath.substring(1);
      }

      return relativePath;
    }
  }

  protected final File resolvePath(RepoPath repoPath) {
    return this.repoKey.resolve(repoPath);
  }

  protected final List toRepositoryFiles(List repoPaths) {
    return PathUtil.resolveAll(repoPaths, this.repoKey);
  }

  protected final void runBatched(String command, List files, @Nullable List options,
                                  @NotNull CommandOutputListener listener, @Nullable Progress progress, int... okErrors) {
    // The copy matters because takeBatch removes files from its argument; the caller's list is
    // left unchanged.
    List batches = this.splitIntoBatches(new ArrayList(files));
    Iterator iterator = new BatchIterator(batches, progress);
    while (iterator.hasNext()) {
      List o = (List) iterator.next();
      this.run(command, o, options, listener, okErrors);
    }
  }

  protected final List takeBatch(List files) {
    List result = new ArrayList();
    int length = 0;
    // keep the total length of the paths in one batch below 32000 characters
    while (files.size() > 0) {
      File file = (File) files.get(0);
      // Each path counts its absolute length plus one. Paths of 15999 and 16000 characters total
      // 16000, then 32001, so the second path starts the next batch.
      length += file.getAbsolutePath().length() + 1;
      if (length > 32000) {
        break;
      }

      // Files are removed only once they fit, so a first file whose path alone exceeds the limit
      // yields an empty batch and stays in the list.
      files.remove(0);
      result.add(file);
    }

    return result;
  }

  protected final List splitIntoBatches(List files) {
    List result = new ArrayList();
    // Batching stops at the first empty batch that takeBatch returns.
    for (List batch = this.takeBatch(files); batch.size() > 0; batch = this.takeBatch(files)) {
      result.add(new ArrayList(batch));
    }

    if (result.isEmpty()) {
      return result;
    } else {
      if (((List) result.get(result.size() - 1)).isEmpty()) {
        result.remove(result.size() - 1);
      }

      Assertions.assertTrue(((List) result.get(result.size() - 1)).size() > 0);
      return result;
    }
  }

  private void run(String command, List repoPaths, @Nullable List options, @NotNull CommandOutputListener listener,
                   int... okErrors) {
    List args = new ArrayList();
    if (options != null) {
      args.addAll(options);
    }

    if (repoPaths != null) {
      // "--" ends the options, so a path starting with "-" is not read as an option.
      args.add("--");
      args.addAll(this.toRelativePaths(repoPaths));
    }

    // Each batch is checked separately against okErrors and runs without progress options.
    this.executeChecked(command, args, new CommandOptions(listener, (ProgressOptions) null), false, (String) null, okErrors, (CancelCheck) null);
  }
}
