/*
 * Holds one merge-base walk: nodes cached by commit id, a queue sorted by NewestFirstComparator,
 * and a queued set of queue nodes that are neither merge base nor orange only. getNode loads
 * commits through a RevWalk that is replaced as it grows, and close releases it. Marks must go
 * through markNode so the queued set stays in step.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.errors.LargeObjectException;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

/**
 * Overall model of walking commits to calculate the merge base/conflicts.
 *
 */
final class WalkState
{
  private final @NotNull List queue;
  private final @NotNull Set queued;
  private final @NotNull Map nodes;
  private final @NotNull Repository repository;

  private RevWalk revWalk;
  /** Commits parsed by revWalk; JGit's RevWalk does not tell its size. */
  private int revWalkSize;

  WalkState(@NotNull Repository repository)
  {
    super();
    this.queue = new ArrayList();
    this.queued = new HashSet();
    this.nodes = new HashMap();
    this.repository = repository;
  }

  /**
   * Precondition: the node has not been queued before.
   */
  public void enqueue(@NotNull MergeBaseNode node)
  {
    Assertions.assertTrue(!node.isProcessed());

    /* May not be visited for the walk again */
    node.markProcessed();

    // Sorted insertion means poll always takes the head.
    Lists.insertSorted(this.queue, node, new NewestFirstComparator(this), false);

    this.updateQueued(node);
  }

  /**
   * Requires a non-empty queue; remove(0) on an empty list throws IndexOutOfBoundsException.
   */
  public MergeBaseNode poll()
  {
    final MergeBaseNode polledNode = (MergeBaseNode) this.queue.remove(0);
    this.queued.remove(polledNode);
    return polledNode;
  }

  public boolean isQueuedEmpty()
  {
    return this.queued.isEmpty();
  }

  public boolean isQueueEmpty()
  {
    return this.queue.isEmpty();
  }

  public void markNode(MergeBaseNode node, boolean green, boolean red, boolean orange)
  {
    if (green)
      node.markGreen();

    if (red)
      node.markRed();

    if (orange)
      node.markOrange();

    this.updateQueued(node);
  }

  /**
   * Returns null for a commit never loaded; does not read the repository.
   */
  public MergeBaseNode findNode(Commit id)
  {
    return (MergeBaseNode) this.nodes.get(id);
  }

  public @NotNull MergeBaseNode getNode(Commit id)
    throws IOException
  {
    try
    {
      MergeBaseNode node = (MergeBaseNode) this.nodes.get(id);
      if (node != null)
        return node;

      /* Start with a fresh RevWalk once the current one has grown large */
      if ((this.revWalk == null) || (this.revWalkSize++ > 1000))
      {
        this.revWalkSize = 0;
        if (this.revWalk != null)
          this.revWalk.close();
        this.revWalk = new RevWalk(this.repository);
        // Only headers such as parents and commit time are needed, so bodies are not kept.
        this.revWalk.setRetainBody(false);
      }

      final RevCommit commit = this.revWalk.parseCommit(ObjectIds.toObjectId(id));
      node = new MergeBaseNode(id, commit);
      this.nodes.put(id, node);
      return node;
    }
    catch (LargeObjectException e)
    {
      // LargeObjectException is rethrown as the exception JGitRepository.wrap returns.
      throw JGitRepository.wrap(e);
    }
  }

  /**
   * Releases the current RevWalk and its object reader.
   */
  public void close()
  {
    if (this.revWalk != null)
      this.revWalk.close();
    // Clearing the field lets a later getNode start a fresh RevWalk.
    this.revWalk = null;
  }

  private void updateQueued(MergeBaseNode node)
  {
    // queue.contains scans the whole queue on each call.
    if ((this.queue.contains(node)) && (!node.isMergeBase()) && (!isOrangeOnly(node)))
      this.queued.add(node);
    else
      this.queued.remove(node);
  }

  private boolean isOrangeOnly(MergeBaseNode node)
  {
    return (node.isOrange()) && (!node.isGreen()) && (!node.isRed());
  }
}
