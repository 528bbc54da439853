/*
 * Supplies the content of one repository object as a stream. The factory returns null when the
 * object database lacks the object. For a submodule entry, the stored bytes are read as UTF-8 text
 * and parsed into a commit. The stream then holds that commit's info from the opened submodule
 * repository, or a short message when the repository or commit is absent. Any other object is
 * streamed straight from the object database.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ObjectContentSource implements ContentStream {
  @Nullable
  public static ObjectContentSource create(final GraphRequest repository, @Nullable RepoPath entry, @NotNull final FileVersion objectId, @Nullable final DateFormat dateFormat) {
    // Checking existence here lets callers treat a null result as no content, instead of failing
    // later in openStream.
    if (!repository.getObjectDatabase().contains(entry, objectId)) return null;
    return new ObjectContentSource(repository, entry, objectId, dateFormat);
  }

  private final FileVersion objectId;
  private final GraphRequest repository;
  private final RepoPath entry;
  private final DateFormat dateFormat;

  private ObjectContentSource(final GraphRequest repository, @Nullable RepoPath entry, @NotNull final FileVersion objectId, @Nullable final DateFormat dateFormat) {
    this.repository = repository;
    this.entry = entry;
    this.objectId = objectId;
    this.dateFormat = dateFormat;
  }

  @NotNull
  @Override
  public InputStream openStream() throws IOException {
    try {
      final ObjectDatabase objStore = repository.getObjectDatabase();
      if (objStore.getType(entry, objectId) == ObjectType.SUBMODULE) {
        //submodule case.
        final Commit submoduleTarget = ObjectIds.parseCommit(new String(FileList.readBytes(objStore.open(entry, objectId)), StandardCharsets.UTF_8));
        if (submoduleTarget == null) {
          // An unparseable target gives an empty stream rather than an exception.
          return new ByteArrayInputStream(new byte[0]);
        }
        // The submodule repository is opened from the directory at the entry's path under the
        // parent root, so entry must be non-null on this path.
        final GraphRequest submodule = repository.getRepositoryManager().open(new Keys(new File(repository.getRoot(), entry.getPath())));
        try {
          if (!submodule.exists()) {
            return new ByteArrayInputStream(("Submodule repository '"+entry.getPath()+"' not found.").getBytes(StandardCharsets.UTF_8));
          }
          final JGitRepository submoduleCommits = submodule.getRepository();
          // Missing repository or commit produce readable message text in the stream, not errors.
          if (!submoduleCommits.contains(submoduleTarget)) {
            return new ByteArrayInputStream(("Commit "+submoduleTarget.getId()+" not found in repository.").getBytes(StandardCharsets.UTF_8));
          }
          return RevisionFile.commitInfoBytes(submoduleCommits.getCommit(submoduleTarget), dateFormat).openStream();
        } finally {
          // The submodule is closed on every return path; the commit-info stream is obtained
          // before the close runs.
          submodule.close();
        }
      } else {
        return objStore.open(entry, objectId);
      }
    } catch (final OperationException exc) {
      // OperationException is rethrown as an IOException with the original as its cause, so only the
      // declared exception type leaves openStream.
      final IOException io = new IOException(exc.getMessage());
      io.initCause(exc);
      throw io;
    }
  }

  @NotNull
  public FileVersion getObjectId() {
    return objectId;
  }
}
