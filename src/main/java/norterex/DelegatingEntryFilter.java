/*
 * Passes each walked commit to the visitor and rejects it once the counter shared with
 * FilteredCommitDependencies.walkAll is below zero; it never changes that counter.
 */
package norterex;

class DelegatingEntryFilter
  implements CommitVisitor
{
  final EntryFilter visitor;
  final JGitRepository repository;
  final int[] remaining;

  final FilteredCommitDependencies owner;

  DelegatingEntryFilter(FilteredCommitDependencies owner, EntryFilter visitor, JGitRepository repository, int[] remaining)
  {
    this.owner = owner;
    this.visitor = visitor;
    this.repository = repository;
    this.remaining = remaining;
  }

  @Override
  public boolean visit(CommitEntry entry)
    throws CancelledException
  {
    return (this.visitor.accept(entry, this.repository)) && (this.remaining[0] >= 0);
  }
}
