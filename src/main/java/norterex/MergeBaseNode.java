/*
 * Per-commit record for the merge-base walk: id, parent ids and commit time are copied from a
 * RevCommit once, and the four flags only ever switch on.
 */
package norterex;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

/**
 * Helper class that stores all required data about a {@link
 * org.eclipse.jgit.revwalk.RevCommit} to calculate a possible merge
 * base/conflict for this commit.
 *
 */
class MergeBaseNode
{
  private final @NotNull Commit commitId;

  /**
   * Parent ids in RevCommit order; index 0 is the parent used by first-parent walks.
   */
  private final @NotNull Commit[] parents;

  private final long commitTime;

  /**
   * Set by WalkState.enqueue; the walk queues only nodes without it.
   */
  private boolean processed;
  private boolean green;
  private boolean red;
  private boolean orange;

  public MergeBaseNode(@NotNull Commit commitId,
    @NotNull RevCommit commit)
  {
    super();
    this.commitId = commitId;
    final int parentCount = commit.getParentCount();
    this.parents = new Commit[parentCount];
    this.commitTime = commit.getCommitTime();
    for (int i = 0; i < parentCount; i++)
      this.parents[i] = ObjectIds.toCommit(commit.getParent(i));
  }

  @Override
  public String toString()
  {
    return this.commitId + " - " + this.commitTime;
  }

  public @NotNull Commit getCommitId()
  {
    return this.commitId;
  }

  public int getParentCount()
  {
    return this.parents.length;
  }

  public Commit getParent(int i)
  {
    return this.parents[i];
  }

  public long getCommitTime()
  {
    return this.commitTime;
  }

  public boolean isProcessed()
  {
    return this.processed;
  }

  public void markProcessed()
  {
    this.processed = true;
  }

  public boolean isGreen()
  {
    return this.green;
  }

  public void markGreen()
  {
    this.green = true;
  }

  public boolean isRed()
  {
    return this.red;
  }

  public void markRed()
  {
    this.red = true;
  }

  public boolean isOrange()
  {
    return this.orange;
  }

  public void markOrange()
  {
    this.orange = true;
  }

  /**
   * Orange plays no part; green plus red is enough.
   */
  public boolean isMergeBase()
  {
    return this.green && this.red;
  }
}
