/*
 * Feeds each walked commit to updateDependencies, with its parents as childIds and its commit time
 * as parentCount, and spends a shared budget on incomplete reports.
 */
package norterex;

import java.util.Collections;

class CountingEntryFilter
  implements CommitVisitor
{
  final int[] remaining;
  final EntryFilter visitor;
  final JGitRepository repository;

  final PlainCommitDependencies owner;

  CountingEntryFilter(PlainCommitDependencies owner, int[] remaining, EntryFilter visitor, JGitRepository repository)
  {
    this.owner = owner;
    this.remaining = remaining;
    this.visitor = visitor;
    this.repository = repository;
  }

  @Override
  public boolean visit(CommitEntry entry)
    throws CancelledException
  {
    if (this.owner.updateDependencies(entry.getCommit(), entry.getParents(), Collections.emptyList(), entry.getCommitTime()))
      {
        this.remaining[0]--;
      }

    // The visitor is always asked first; the entry is accepted only while the budget is
    // non-negative.
    return (this.visitor.accept(entry, this.repository)) && (this.remaining[0] >= 0);
  }
}
