/*
 * Finds shared ancestry by colouring commits: green, red and orange start commits are marked and
 * queued, then walk takes nodes newest-first, loads their parents through a WalkState and spreads
 * each node's colours to the parent and its loaded ancestors. A node that ends both green and red
 * is a merge base. hasMergeBase and collectMergeBases each run one walk on a fresh WalkState,
 * close it, then read the final marks. With firstParentOnly only parent index 0 is followed.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.errors.IncorrectObjectTypeException;
import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

/**
 * Helper class to find the merge-base of two revisions.
 */
public class MergeBaseFinder
{
  private static final Logger2 LOG = LoggerFactory.getLogger(
    "norterex.log.mergeBaseWalk");

  /**
   * Start commits; the add methods keep each list free of duplicates. Green and red decide merge
   * bases; orange is only spread.
   */
  private final @NotNull List green;
  private final @NotNull List red;
  private final @NotNull List orange;
  private final @NotNull Repository repository;
  /**
   * Applies to both the walk loop and mark propagation.
   */
  private final boolean firstParentOnly;

  /**
   * Adds the commit of every branch listed by Branches as a green start.
   */
  public static void addRefTips(MergeBaseFinder finder,
    JGitRepository repository)
  {
    for (ResolvedRef ref : (List<ResolvedRef>) new Branches(repository).getBranches())
      finder.addGreen(ref.getCommit());
  }

  /**
   * Child is green and ancestor red; the result is whether the red commit also ends green, which
   * holds when it is reached from the child or is the same commit.
   */
  public static boolean isAncestor(@NotNull CommitRef child,
    @NotNull CommitRef ancestor, @NotNull JGitRepository repository,
    @NotNull CancelCheck cancelCheck) throws OperationException
  {
    final MergeBaseFinder finder = new MergeBaseFinder(repository.getRepository(),
      false);

    finder.addGreen(repository.resolve(child));
    finder.addRed(repository.resolve(ancestor));

    return finder.hasMergeBase(cancelCheck);
  }

  /**
   * Wraps the ids in CommitIdRef and uses the first-parent test, not isAncestor.
   */
  public static boolean isAncestorById(@NotNull Commit child,
    @NotNull Commit ancestor, @NotNull JGitRepository repository,
    @NotNull CancelCheck cancelCheck) throws OperationException
  {
    return isAncestorFirstParent(new CommitIdRef(child),
      new CommitIdRef(ancestor), repository, cancelCheck);
  }

  /**
   * Like isAncestor, but an ancestor reachable only through a merge's second parent gives false.
   */
  public static boolean isAncestorFirstParent(@NotNull CommitRef child,
    @NotNull CommitRef ancestor, @NotNull JGitRepository repository,
    @NotNull CancelCheck cancelCheck) throws OperationException
  {
    final MergeBaseFinder finder = new MergeBaseFinder(repository.getRepository(),
      true);

    finder.addGreen(repository.resolve(child));
    finder.addRed(repository.resolve(ancestor));

    return finder.hasMergeBase(cancelCheck);
  }

  /**
   * Resolves both refs and applies the repository's WalkerConfig.
   */
  public static Commit findMergeBase(@NotNull CommitRef commit1,
    @NotNull CommitRef commit2, @NotNull JGitRepository repository,
    @NotNull CancelCheck cancelCheck) throws OperationException
  {
    return findMergeBaseFiltered(repository.resolve(commit1),
      repository.resolve(commit2), repository.getRepository(), repository.getWalkerConfig(),
      cancelCheck);
  }

  /**
   * SneakyThrows lets checked exceptions escape without being declared.
   */
  @lombok.SneakyThrows
  public static Commit findMergeBaseFiltered(@NotNull Commit commit1,
    @NotNull Commit commit2, @NotNull Repository repository,
    WalkerConfig filter, @NotNull CancelCheck cancelCheck)
    throws OperationException
  {
    final MergeBaseFinder finder = new MergeBaseFinder(repository, true);

    finder.addGreen(commit1);
    finder.addRed(commit2);

    final List mergeBases = new ArrayList();
    // Only mergeBases is wanted; collectMergeBases skips the null red and green lists.
    finder.collectMergeBases(mergeBases, null, null, cancelCheck);

    if (mergeBases.isEmpty())
    {
      /* No merge base found; fall back to the first commit */
      return commit1;
    }

    // Takes the last collected entry, the last such node processed, and returns the first commit
    // the filtered CommitListing yields for it, or null if it yields none.
    final List list
      = CommitListing.getCommits(Collections.singletonList(CommitListing.create(JGitRepository.lookupCommit(repository,
      (AnyObjectId) ObjectIds.toObjectId((Commit) mergeBases.get(mergeBases.size() - 1))), filter)));
    return list.size() >= 1 ? (Commit) list.get(0) : null;
  }

  public MergeBaseFinder(@NotNull JGitRepository repository)
  {
    this(repository.getRepository(), false);
  }

  public MergeBaseFinder(@NotNull JGitRepository repository,
    boolean firstParentOnly)
  {
    this(repository.getRepository(), firstParentOnly);
  }

  MergeBaseFinder(@NotNull Repository repository,
    boolean firstParentOnly)
  {
    super();
    this.green = new ArrayList();
    this.red = new ArrayList();
    this.orange = new ArrayList();
    this.repository = repository;
    this.firstParentOnly = firstParentOnly;
  }

  /**
   * Linear duplicate check; a repeated id is ignored, so markReachable sees each start commit
   * once.
   */
  public void addGreen(@NotNull Commit id)
  {
    if (this.green.contains(id))
      return;

    this.green.add(id);
  }

  public void addRed(@NotNull Commit id)
  {
    if (this.red.contains(id))
      return;

    this.red.add(id);
  }

  public void addOrange(@NotNull Commit id)
  {
    if (this.orange.contains(id))
      return;

    this.orange.add(id);
  }

  /**
   * The WalkState is closed even when the walk is cancelled or fails; marks stay readable since
   * findNode only uses the node map.
   */
  public boolean hasMergeBase(@NotNull CancelCheck cancelCheck)
    throws OperationException
  {
    final WalkState walkState = new WalkState(this.repository);
    try
    {
      this.walk(walkState, cancelCheck);
    }
    finally
    {
      walkState.close();
    }

    // Each red or orange start must have been loaded; true means one of them also received green.
    for (Commit id : (Set<Commit>) Lists.union(this.red, this.orange))
    {
      final MergeBaseNode node = Assertions.assertNotNull(walkState.findNode(id));
      if (node.isMergeBase())
        return true;
    }

    return false;
  }

  /**
   * Sorts walked nodes, in processing order, into the caller's lists, any of which may be null.
   * Nodes both green and red are skipped. Other green nodes go to green, and to mergeBases unless
   * orange; red ones go to red. Returns the number of walked nodes.
   */
  public int collectMergeBases(List mergeBases, List red, List green,
    @NotNull CancelCheck cancelCheck)
    throws OperationException
  {
    final WalkState walkState = new WalkState(this.repository);
    final LinkedList walkedNodes;
    try
    {
      walkedNodes = this.walk(walkState, cancelCheck);
    }
    finally
    {
      walkState.close();
    }

    for (Object walkedNode : walkedNodes)
    {
      final MergeBaseNode node = (MergeBaseNode) walkedNode;

      if (node.isMergeBase())
        continue;

      final Commit id = node.getCommitId();

      if (node.isGreen())
      {
        if (!node.isOrange() && mergeBases != null)
          mergeBases.add(id);

        if (green != null)
          green.add(id);
      }
      else if (node.isRed())
      {
        if (red != null)
          red.add(id);
      }
    }

    return walkedNodes.size();
  }

  private LinkedList walk(
    @NotNull WalkState walkState, @NotNull CancelCheck cancelCheck)
    throws OperationException
  {
    if (LOG.isDebugEnabled())
    {
      LOG.debug("Walk");
      LOG.debug("  green=" + this.green);
      LOG.debug("  red=" + this.red);
      LOG.debug("  orange=" + this.orange);
    }

    final LinkedList walkedNodes = new LinkedList();

    // Order matters: each later colour lists earlier starts as others, so a commit given two
    // colours is queued once and gains both marks; green plus red makes it a merge base before the
    // loop.
    markReachable(walkState, this.green, Collections.emptyList(), true,
      false, false, this);
    markReachable(walkState, this.red, this.green, false, true, false,
      this);
    markReachable(walkState, this.orange, Lists.concat(this.green, this.red),
      false, false, true, this);

    int i = 0;
    // Sticks at true once every queued node is a merge base or orange only; from then no parents
    // are queued and the queue just drains.
    boolean queuedEmpty = false;

    while (!walkState.isQueueEmpty())
    {
      if (cancelCheck.isCancelled())
        throw new CancelledException();

      final MergeBaseNode node = walkState.poll();

      if (LOG.isDebugEnabled())
        LOG.debug("Processing #" + i++ + ": " + node);

      Assertions.assertTrue(node.isGreen() || node.isRed() || node.isOrange());

      walkedNodes.add(node);

      for (int j = 0; j < node.getParentCount(); j++)
      {
        final MergeBaseNode parent;
        try
        {
          // Loads the parent, creating its node on first sight, so propagateMarks below can reach
          // it.
          parent = walkState.getNode(node.getParent(j));
        }
        catch (IOException e)
        {
          throw new OperationException(e);
        }

        // Only unprocessed parents are queued.
        if (!queuedEmpty && !parent.isProcessed())
          walkState.enqueue(parent);

        if (LOG.isDebugEnabled())
          LOG.debug("  mark all " + parent + " (green=" + node.isGreen()
            + ";red=" + node.isRed() + ";orange=" + node.isOrange() + ")");

        // Colours spread even when the parent is not queued, so marks reach nodes loaded earlier.
        propagateMarks(parent, walkState, node.isGreen(), node.isRed(),
          node.isOrange(), this.firstParentOnly);

        if (this.firstParentOnly)
          break;
      }

      queuedEmpty |= walkState.isQueuedEmpty();
    }

    return walkedNodes;
  }

  /**
   * Marks each start commit and queues it unless it is in others. A start not in others must still
   * be unmarked, otherwise all lists are logged and UnknownConflictSideException is thrown.
   */
  private static void markReachable(WalkState walkState,
    List commits, List others, boolean markGreen,
    boolean markRed, boolean markOrange, MergeBaseFinder finder)
    throws OperationException
  {
    for (Commit id : (List<Commit>) commits)
    {
      final MergeBaseNode node;
      try
      {
        node = walkState.getNode(id);
      }
      catch (IncorrectObjectTypeException e)
      {
        /* Skip objects that cannot be parsed as commits */
        LOG.warn(e.getMessage(), e);
        continue;
      }
      catch (IOException e)
      {
        throw new OperationException(e);
      }

      if (!others.contains(id))
      {
        if (node.isGreen() || node.isRed() || node.isOrange())
        {
          LOG.error("Green commits: " + finder.green);
          LOG.error("Red commits: " + finder.red);
          LOG.error("Orange commits: " + finder.orange);
          LOG.error("Commits: " + commits);
          LOG.error("Others: " + others);
          throw new UnknownConflictSideException(String.valueOf(node));
        }

        walkState.enqueue(node);
      }

      walkState.markNode(node, markGreen, markRed, markOrange);
    }
  }

  /**
   * Breadth-first spread of the given colours through nodes already in the WalkState; unloaded
   * parents are skipped and get marks when the walk reaches them. A parent is followed only if it
   * lacks a colour being spread.
   */
  private static void propagateMarks(MergeBaseNode node,
    WalkState walkState, boolean markGreen, boolean markRed,
    boolean markOrange, boolean firstParentOnly)
  {
    final List queue = new LinkedList();
    queue.add(node.getCommitId());

    while (!queue.isEmpty())
    {
      final MergeBaseNode child = walkState.findNode((Commit) queue.remove(0));

      if (child == null)
        continue;

      walkState.markNode(child, markGreen, markRed, markOrange);

      // With firstParentOnly the bound is min(1, parent count), so a root commit with no parents
      // ends at once.
      for (int i = 0;
        i < Math.min(firstParentOnly ? 1 : Integer.MAX_VALUE, child.getParentCount());
        i++)
      {
        final Commit parentId = child.getParent(i);
        final MergeBaseNode parent = walkState.findNode(parentId);

        if (parent == null)
          continue;

        if (markGreen && !parent.isGreen())
          queue.add(parentId);
        else if (markRed && !parent.isRed())
          queue.add(parentId);
        else if (markOrange && !parent.isOrange())
          queue.add(parentId);
      }
    }
  }
}
