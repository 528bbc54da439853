/*
 * One row of the commit files table: a changed file or submodule with its repository path and a
 * shorter summary path, which the name and extension columns display. It also holds old and new
 * paths, a change type, optional stats, a label and the file list it was given. It collects
 * ChangedFile entries through addEntry, and getEntries exposes them read-only. getPath picks which
 * of the two paths stands for the entry, based on the change type.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class LogEntry
{
  private final List entries;
  private final RepoPath commit;
  private final RepoPath summary;
  private final ObjectType kind;
  private final String label;
  private final Commit oldPath;
  private final ChangeType changeType;
  private final ChangeStats stats;
  private final Commit newPath;
  private final List changedFiles;

  public LogEntry(@NotNull RepoPath commit, @NotNull ObjectType kind, @NotNull Commit newPath, @NotNull List files,
                  @NotNull ChangeType changeType, @Nullable Commit oldPath, String label, @Nullable ChangeStats stats)
  {
    this.entries = new ArrayList();

    // Only files and submodules are accepted; any other kind fails the assertion.
    Assertions.check(kind == ObjectType.FILE || kind == ObjectType.SUBMODULE);

    this.oldPath = oldPath;
    this.newPath = newPath;
    // The caller's list is stored as given and returned as is by getChangedFiles, unlike entries,
    // which this object creates and owns.
    this.changedFiles = files;
    this.stats = stats;
    this.changeType = changeType;
    this.kind = kind;
    this.commit = commit;
    // The summary is derived once, here, from the full path; getSummary does not recompute it.
    this.summary = PathSummaries.summarize(commit);
    this.label = label;
  }

  @Override
  public String toString()
  {
    return this.commit.toString() + DebugChecks.describe(this);
  }

  @NotNull
  public RepoPath getCommit()
  {
    RepoPath fullName = this.commit;
    if (fullName == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return fullName;
  }

  @NotNull
  public RepoPath getSummary()
  {
    RepoPath name = this.summary;
    if (name == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return name;
  }

  @NotNull
  public ObjectType getKind()
  {
    ObjectType kind = this.kind;
    if (kind == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return kind;
  }

  public ChangeType getChangeType()
  {
    return this.changeType;
  }

  public List getEntries()
  {
    // A read-only view over the live list, so later addEntry calls show up through it.
    return Collections.unmodifiableList(this.entries);
  }

  public Commit getNewPath()
  {
    return this.newPath;
  }

  public ChangeStats getStats()
  {
    return this.stats;
  }

  public String getLabel()
  {
    return this.label;
  }

  public List getChangedFiles()
  {
    return this.changedFiles;
  }

  @NotNull
  public Commit getPath()
  {
    // A REMOVED entry returns its old path, which Assertions.notNull requires to be set; every
    // other change type returns the new path.
    Commit path = this.changeType != ChangeType.REMOVED ? this.newPath : Assertions.notNull(this.oldPath);
    if (path == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return path;
  }

  @Nullable
  public Commit getOldPath()
  {
    return this.oldPath;
  }

  public void addEntry(ChangedFile entry)
  {
    this.entries.add(entry);
  }
}
