/*
 * Wraps one commit's data and its repository as a table row, with an optional warning text. The
 * same text serves as the reason the commit can't be edited, so a non-null warning makes
 * isEditable false. Most getters forward to the wrapped CommitData, while getLink and
 * getMessageHolder build a new GitRepo pair on each call.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

final class CommitItem implements CommitRow {
  private final CommitData commit;
  private final Repository repository;
  private final String mergeWarning;

  public CommitItem(@NotNull CommitData commit, @NotNull Repository repository, String mergeWarning)
  {
    this.commit = commit;
    this.repository = repository;
    this.mergeWarning = mergeWarning;
  }

  @Override
  public GitRepo getLink() {
    // The second half of the pair is left null.
    return new GitRepo(commit.getPath(), null);
  }

  @NotNull
  public String getHash() {
    return commit.getHash();
  }

  @Override
  public Commit getRef() {
    return commit.getCommit();
  }

  @Override
  public Date getDate() {
    return commit.getDate();
  }

  @Override
  public String getSubject() {
    return commit.getSubject();
  }

  @Override
  public boolean isSelectable() {
    // Rows stay selectable even when the warning blocks editing.
    return true;
  }

  @Override
  public String getWarning() {
    return mergeWarning;
  }

  /** Why the commit can't be modified; null when it can. */
  public String getDisabledReason() {
    return mergeWarning;
  }

  public boolean isEditable() {
    // The warning and the disabled reason are one field, so editability follows it exactly.
    return mergeWarning == null;
  }

  /** The message to edit and the commit's own message. */
  public GitRepo<String, String> getMessageHolder() {
    return new GitRepo<>(commit.getMessage(), commit.getMessage());
  }

  /**
   * The repository of the cached file entry.
   */
  @NotNull
  public Repository getRepository() {
    Repository cachedFileEntry = repository;
    return cachedFileEntry;
  }

  @NotNull
  public CommitData getCommit() {
    CommitData commitData = commit;
    return commitData;
  }
}
