package norterex;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

/**
 * Base information of a {@link FileChange} that might be a rename.
 */
public final class FileStatusEntry {

  @NotNull
  private final RepoPath path;
  @NotNull
  private final FileStatus status;

  /**
   * Null for untracked entries, which StatusCollector creates without an index entry.
   */
  private final ObjectId objectId;

  /**
   * No equals or hashCode are defined, so instances compare by identity, including as map keys.
   */
  public FileStatusEntry(@NotNull RepoPath path, @NotNull FileStatus status, ObjectId objectId) {
    this.path = path;
    this.status = status;
    this.objectId = objectId;
  }

  /**
   * @return path to the file
   */
  @NotNull
  public RepoPath getPath() {
    return path;
  }

  @NotNull
  public FileStatus getStatus() {
    return status;
  }

  public ObjectId getObjectId() {
    return objectId;
  }
}
