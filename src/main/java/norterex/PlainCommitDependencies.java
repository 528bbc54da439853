/*
 * Dependency tracker for root-path refs: each round walks from the pending commit ids with
 * CommitWalker.walkCommits and feeds commits back through CountingEntryFilter.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class PlainCommitDependencies
  extends CommitDependencies
{
  PlainCommitDependencies(Set refPairs)
  {
    super(refPairs);
  }

  @Override
  protected boolean walkAll(Set abbreviatedRefPairs,
    int maxCommits, @NotNull JGitRepository repository,
    @NotNull GitConfigLookup configLookup, @NotNull EntryFilter visitor,
    CommitWalkListener progress, CancelCheck cancelCheck)
  {
    final CommitWalker walker = new CommitWalker(repository, configLookup);
    final List ids = new ArrayList();

    for (Iterator iterator = abbreviatedRefPairs.iterator(); iterator.hasNext();)
    {
      final CommitRefPair commitRefPair = (CommitRefPair) iterator.next();

      // Every pair must use the root path, since only commit ids are passed on.
      Assertions.assertTrue(commitRefPair.getRepoPath().isRoot());
      ids.add(commitRefPair.getCommit());
    }

    // CountingEntryFilter decrements this on each incomplete report; with maxCommits 1000 the
    // 1001st report drives it to -1 and the round returns false.
    final int[] counted = {
      maxCommits
    };
    walker.walkCommits(ids, false, new CountingEntryFilter(this, counted, visitor, repository), progress, cancelCheck);

    return counted[0] >= 0;
  }
}
