/*
 * Tracks which commits still need walking while a history is visited in rounds. The constructor
 * seeds the pending set and per-commit kinds from the ref pairs. run turns pending commits into
 * start pairs and lets a subclass's walkAll walk from them. Each visited commit comes back through
 * updateDependencies, which links commits in the children and parents maps, settles pending
 * commits and passes kinds on. Rounds repeat until a walk ends within its cap and is not
 * terminated.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Helper class to find contained child and parent dependencies between commit
 * IDs.
 */
public abstract class CommitDependencies
{
  /**
   * Keyed by a visited commit, the commits it passed as childIds; an entry is removed when that
   * linked commit is itself visited.
   */
  private final @NotNull MultiMap children;
  /**
   * Reverse of children: keyed by a linked commit, the visited commits that listed it.
   */
  private final @NotNull MultiMap parents;
  /**
   * Ref kinds per commit; collected for inheritance and dropped for a commit once none of its
   * links remain.
   */
  private final @NotNull MultiMap kinds;

  private final Set refKinds;
  private final Set pendingCommits;
  private final boolean singleKind;

  /**
   * Smallest positive parentCount seen so far; starts at Integer.MAX_VALUE.
   */
  private int limit;

  public static CommitDependencies forRefs(@NotNull Set refPairs)
  {
    return new PlainCommitDependencies(CommitRefPair.of(refPairs,
      RepoPath.ROOT));
  }

  /**
   * The flags and SimplifyMode are passed unchanged to the filtered walk.
   */
  public static CommitDependencies filtered(
    @NotNull Set refPairs,
    boolean filterAncestors, boolean filterDescendants,
    SimplifyMode filter)
  {
    return new FilteredCommitDependencies(refPairs, filterAncestors,
      filterDescendants, filter);
  }

  CommitDependencies(@NotNull Set refPairs)
  {
    super();
    this.children = MultiMap.create();
    this.parents = MultiMap.create();
    this.kinds = MultiMap.create();
    this.limit = Integer.MAX_VALUE;
    this.pendingCommits = CommitRefPair.commitsOf(refPairs);
    this.refKinds = new HashSet();

    for (Iterator iterator = refPairs.iterator(); iterator.hasNext();)
    {
      final CommitRefPair refPair = (CommitRefPair) iterator.next();
      final RepoPath kind = refPair.getRepoPath();
      this.refKinds.add(kind);
      this.kinds.put(refPair.getCommit(), kind);
    }

    // True only when RepoPath.ROOT is among the kinds; the assertion then requires it to be the
    // only kind.
    this.singleKind = this.refKinds.contains(RepoPath.ROOT);

    Assertions.assertTrue((!this.singleKind) || (this.refKinds.size() == 1));
  }

  protected abstract boolean walkAll(Set abbreviatedRefPairs, int maxCommits, JGitRepository repository, GitConfigLookup configLookup, EntryFilter visitor, CommitWalkListener progress, CancelCheck cancelCheck) throws OperationException;

  protected final boolean updateDependencies(@NotNull Commit commit,
    @NotNull List childIds, @NotNull List kindsPs, int parentCount)
  {
    Assertions.assertTrue((!DebugChecks.isEnabled()) || (this.singleKind) || (ReachableCollector.allIds.contains(commit)));
    Assertions.assertTrue((!DebugChecks.isEnabled()) || (this.singleKind) || (ReachableCollector.allIds.containsAll(childIds)));

    // Reports incomplete when a positive parentCount is below every earlier one: from MAX_VALUE, 5
    // returns true and sets 5, then 7 returns false, then 3 returns true.
    boolean parentsIncomplete = false;
    if (parentCount > 0)
    {
      parentsIncomplete = parentCount < this.limit;
      this.limit = Math.min(parentCount, this.limit);
    }

    for (Iterator iterator = childIds.iterator(); iterator.hasNext();)
    {
      final Commit child = (Commit) iterator.next();
      this.children.put(commit, child);
      this.parents.put(child, commit);
    }

    final List parentKinds = new ArrayList();

    // Iterates a copy because the loop removes this commit's entries from parents. Each earlier
    // commit that listed this one loses the link; with no links left it leaves the pending set and
    // its kinds are dropped after being collected.
    for (final Iterator knownParents = new ArrayList(this.parents.get(commit)).iterator(); knownParents.hasNext();)
    {
      final Commit parent = (Commit) knownParents.next();
      this.children.remove(parent, commit);
      if (this.children.get(parent).isEmpty())
        this.pendingCommits.remove(parent);
      this.parents.remove(commit, parent);
      parentKinds.addAll(this.kinds.get(parent));
      if (this.children.get(parent).isEmpty())
        this.kinds.removeAll(parent);
    }

    // A commit with no childIds is settled; one that no earlier visit linked becomes pending.
    if (childIds.size() == 0)
      this.pendingCommits.remove(commit);
    else if (this.parents.get(commit).isEmpty())
      this.pendingCommits.add(commit);

    // Kinds come from kindsPs if given, else from the commits linked above, else all ref kinds.
    if (kindsPs.size() > 0)
      this.kinds.putAll(commit, kindsPs);
    else
      this.kinds.putAll(commit, parentKinds);

    if (this.kinds.get(commit).isEmpty())
      this.kinds.putAll(commit, this.refKinds);

    return parentsIncomplete;
  }

  public final boolean isComplete()
  {
    return this.pendingCommits.isEmpty();
  }

  public final void run(@NotNull RepoProvider repoProvider,
    @NotNull EntryFilter visitor, CommitWalkListener progress,
    @NotNull CancelCheck cancelCheck)
    throws OperationException
  {
    while (true)
    {
      // Rebuilt each round from the current pending set, one pair per pending commit and kind.
      final Set abbreviatedRefPairs = new HashSet();

      for (Iterator iterator = this.pendingCommits.iterator(); iterator.hasNext();)
      {
        final Commit pending = (Commit) iterator.next();

        Set pendingKinds = this.kinds.get(pending);
        Assertions.assertTrue(pendingKinds.size() > 0);

        for (Iterator refKindIterator = pendingKinds.iterator(); refKindIterator.hasNext();)
        {
          final RepoPath kind = (RepoPath) refKindIterator.next();
          final CommitRefPair pair = new CommitRefPair(pending, kind);
          abbreviatedRefPairs.add(pair);
        }
      }

      final GitRepo updatedRepo = repoProvider.getRepo();
      final JGitRepository repository = (JGitRepository) updatedRepo.getRepository();

      try
      {
        final boolean[] terminated = {
          false
        };
        // Single-kind walks are capped at 1000 commits; others use Integer.MAX_VALUE.
        final boolean allWalked = walkAll(abbreviatedRefPairs, this.singleKind ? 1000 : 2147483647, repository, (GitConfigLookup) updatedRepo.getConfig(), new StatefulFilter(this, visitor, terminated), progress, cancelCheck);

        // A capped or terminated walk starts another round from the updated pending set; the
        // finally block runs first.
        if (!allWalked || terminated[0])
          continue;
      }
      finally
      {
        // Hands the repository back after every round, even when walkAll throws.
        repoProvider.setRepo(repository);
      }
      return;
    }
  }
}
